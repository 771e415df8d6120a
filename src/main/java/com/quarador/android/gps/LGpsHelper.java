/*
 * Wraps two third-party location SDKs, Baidu's LocationClient and AMap's AMapLocationClient,
 * behind IGps, so callers choose a provider with setGpsType and get results through one ILGps
 * callback. The setters only store mode, coordinate type, scan span and address flag. start reads
 * them when it builds the provider's options, so they must be set before start. A context from the
 * constructor or init is also needed first, or start quietly does nothing. Both SDK callbacks copy
 * their result into a shared Location and pass it, or null on failure, to OnLGpsFinish.
 */
package com.quarador.android.gps;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LGpsHelper implements BDLocationListener,IGps,AMapLocationListener{
	
	/**
	 * Created lazily by getInstance without a context. OnDestroy clears the fields but not this
	 * reference, so the same instance comes back and needs init, setGpsType and a listener again
	 * before reuse.
	 */
	private static LGpsHelper _instance = null;
	
	/*
	定位上下文
	*/
	private Context _context = null;
	/*
	百度定位SDK
	*/
	private LocationClient _baiduClient = null;
	/*
	高德地图geo sdk
	*/
	private AMapLocationClient _gaodeClient = null;
	/*
	定位回调
	*/
	private ILGps _lgps = null;
	
	/*
	Gps定位类型
	*/
	private LGpsType _gpsType = LGpsType.BaiduGps;
	/*
	BDcoorType取值有3个： 
	返回国测局经纬度坐标系：gcj02 
	返回百度墨卡托坐标系 ：bd09 
	返回百度经纬度坐标系 ：bd09ll
	*/
	private String _BDCoorType = "bd09ll";
	
	/**
	 * Shared by both providers: Baidu gets it unchanged as its scan span, while for Gaode a value
	 * above 0 becomes the repeat interval and 0 or less asks for a single fix.
	 */
	private int _BDScanSpan = 0;
	
	/*
	是否返回地址信息
	*/
	private boolean _isaddress = true;
	
	/*
	定位模式
	*/
	private LocationMode _locationMode = LocationMode.Network;
	
	public LGpsHelper(){
	}
	
	public LGpsHelper(Context context){
		_context = context;
	}
	
	/**
	 * Synchronized so two threads calling at the same moment cannot each create an instance.
	 */
	public synchronized static LGpsHelper getInstance(){
		if(_instance == null){
			_instance = new LGpsHelper();
		}
		return _instance;
	}
	
	public void init(Context context){
		_context = context;
	}
	
	public void setListener(ILGps lgps){
		_lgps = lgps;
	}
	
	@Override
	public void setOnILGpsListener(ILGps lgps) {
		_lgps = lgps;
	}
	
	/**
	 * After it the type, callback and context are all null. A later start then matches neither
	 * provider branch until setGpsType and init are called again. Any exception from the SDK calls
	 * is swallowed.
	 */
	@Override
	public void OnDestroy(){
		try {
			if(_baiduClient != null){
				_baiduClient.unRegisterLocationListener(this);
				if(_baiduClient.isStarted()){
					_baiduClient.stop();
				}
				_baiduClient = null;
			}
			
			if(_gaodeClient != null){
				_gaodeClient.unRegisterLocationListener(this);
				if(_gaodeClient.isStarted()){
					_gaodeClient.stopLocation();
				}
				_gaodeClient = null;
			}
			
			_gpsType = null;
			_lgps = null;
			_context = null;
			
		} catch (Exception e) {
		}
	}
	
	@Override
	public void setGpsType(LGpsType gpsType) {
		_gpsType = gpsType;
	}
	
	@Override
	@Deprecated
	public void setBDOpenGps(boolean bGps) {
		//openGps 
		if(bGps){
			_locationMode = LocationMode.Gps;
		}else{
			_locationMode = LocationMode.Network;
		}
	}
	
	public void setLocationMode(LocationMode lm){
		_locationMode = lm;
	}
	
	@Override
	public void setBDScanSpan(int span) {
		_BDScanSpan = span;
	}
	
	@Override
	public void setBDCoorType(String coorType) {
		_BDCoorType = coorType;
	}
	
	@Override
	public void setIsNeedAddress(boolean bAddress) {
		_isaddress = bAddress;
	}
	
	@Override
	public void start(){
		if(_gpsType == LGpsType.BaiduGps){
			startBaidu();
		}else if(_gpsType == LGpsType.GaodeGps){
			startGaode();
		}
	}
	
	/**
	 * 启动百度定位
	 */
	private void startBaidu(){
		// An existing client is reused, so calling start again after stop applies freshly built
		// options to the same client. A missing context returns early, and any exception is
		// swallowed, so a failed start gives the listener no callback at all.
		try {
			if(_context == null)   return;
			if(_baiduClient == null){
				_baiduClient = new LocationClient(_context);
			}
			if(_baiduClient == null)   return;
			LocationClientOption option = new LocationClientOption();
			switch(_locationMode){
			case Gps:
				option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);//仅设备(Gps)
				break;
			case Network:
				option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//仅网络(Wi-Fi、基站等)
				break;
			case GpsNetwork:
				option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度(Gps&&Network(Wi-Fi、基站等))
				break;
			default:
				option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//仅网络(Wi-Fi、基站等)
				break;
			}
		    option.setIsNeedAddress(_isaddress);//返回的定位结果包含地址信息
		    option.setCoorType(_BDCoorType);//返回的定位结果的坐标系
		    option.setScanSpan(_BDScanSpan);//设置发起定位请求的间隔时间
		    
		    _baiduClient.setLocOption(option);
		    _baiduClient.registerLocationListener(this);
		    _baiduClient.start();
		    
		} catch (Exception e) {
		}
	}
	
	/**
	 * 启动高德
	 */
	private void startGaode(){
		try {
			if(_context == null)   return;
			if(_gaodeClient == null){
				_gaodeClient = new AMapLocationClient(_context);
			}
			if(_gaodeClient == null)   return;
			AMapLocationClientOption option = new AMapLocationClientOption();
			
			switch(_locationMode){
			case Gps:
				option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);//仅设备(Gps)
				break;
			case Network:
				option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);//仅网络(Wi-Fi、基站等)
				break;
			case GpsNetwork:
				option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度(Gps&&Network(Wi-Fi、基站等))
				break;
			default:
				option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);//仅网络(Wi-Fi、基站等)
				break;
			}
		    option.setOnceLocationLatest(true);
		    // For example, a span of 5000 passes 5000 to setInterval for repeated fixes, while 0
		    // skips the interval and requests one fix only.
		    if(_BDScanSpan > 0){
		    	option.setInterval(_BDScanSpan);
		    }else{
		    	option.setOnceLocation(true);
		    }
		    
		    _gaodeClient.setLocationOption(option);
		    _gaodeClient.setLocationListener(this);
		    _gaodeClient.startLocation();
		    
		} catch (Exception e) {
		}
	}
	
	@Override
	public void stop(){
		try {
			if(_baiduClient != null && _baiduClient.isStarted()){
				_baiduClient.stop();
			}
			if(_gaodeClient != null && _gaodeClient.isStarted()){
				_gaodeClient.stopLocation();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 获取高德定位信息
	 */
	private Location getGaodeLocation(AMapLocation amapLocation){
		try {
			if(amapLocation == null)   return null;
			
			Location location = new Location();
			location.setType(LGpsType.GaodeGps);
			location.setLongitude(amapLocation.getLongitude());
			location.setLatitude(amapLocation.getLatitude());
			location.setAdCode(null);
			location.setAddress(amapLocation.getAddress());
			location.setCountry(amapLocation.getCountry());
			location.setCountryCode(null);
			location.setProvince(amapLocation.getProvince());
			location.setProvinceCode(null);
			location.setCity(amapLocation.getCity());
			location.setCityCode(amapLocation.getCityCode());
			location.setDistrict(amapLocation.getDistrict());
			location.setDistrictCode(null);
			location.setStreet(amapLocation.getStreet());
			location.setStreetCode(amapLocation.getStreetNum());
			location.setFloor(amapLocation.getFloor());
			
			//定位提供者
			location.setProvider(amapLocation.getProvider());
			//定位方式
			location.setLocationType(amapLocation.getLocationType());
			//获取精度信息
			location.setAccuracy(amapLocation.getAccuracy());
			//获取高度信息
			location.setAltitude(amapLocation.getAltitude());
			//获取卫星个数信息
			location.setSatelliteNumber(amapLocation.getSatellites());
			//卫星状态
			location.setSatelliteStatus(0);
			//按Gps精度状态设置卫星状态
			switch(amapLocation.getGpsAccuracyStatus()){
			case 0:
				location.setSatelliteStatus(-1);
				break;
			case 1:
				location.setSatelliteStatus(1);
				break;
			case -1:
				location.setSatelliteStatus(0);
				break;
			default:
				break;
			}
			//速度
			location.setSpeed(amapLocation.getSpeed());
			//方向
			location.setDirection(amapLocation.getBearing());
			//时间
			location.setTime(String.valueOf(amapLocation.getTime()));
			
			return location;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 获取百度定位信息
	 */
	private Location getBaiduLocation(BDLocation amapLocation){
		try {
			if(amapLocation == null)   return null;
			
			Location location = new Location();
			location.setType(LGpsType.BaiduGps);
			location.setLongitude(amapLocation.getLongitude());
			location.setLatitude(amapLocation.getLatitude());
			location.setAdCode(null);
			location.setAddress(amapLocation.getAddrStr());
			location.setCountry("中国");
			location.setCountryCode(null);
			location.setProvince(amapLocation.getProvince());
			location.setProvinceCode(null);
			location.setCity(amapLocation.getCity());
			location.setCityCode(amapLocation.getCityCode());
			location.setDistrict(amapLocation.getDistrict());
			location.setDistrictCode(null);
			location.setStreet(amapLocation.getStreet());
			location.setStreetCode(amapLocation.getStreetNumber());
			location.setFloor(amapLocation.getFloor());
			
			//运营商
			location.setProvider("未知运营商");
			// Codes 1 to 3 each pick one carrier name. Code 0 and any unlisted code keep the
			// unknown-carrier text set just above.
			switch(amapLocation.getOperators()){
			case 0:
				location.setProvider("未知运营商");
				break;
			case 1:
				location.setProvider(" 中国移动");
				break;
			case 2:
				location.setProvider("中国联通");
				break;
			case 3:
				location.setProvider("中国电信");
				break;
			default:
				break;
			}
			
			//定位方式
			location.setLocationType(amapLocation.getLocType());
			//获取精度信息
			location.setAccuracy(amapLocation.getRadius());
			//获取高度信息
			location.setAltitude(amapLocation.getAltitude());
			//获取卫星个数信息
			location.setSatelliteNumber(amapLocation.getSatelliteNumber());
			//卫星状态
			location.setSatelliteStatus(0);
			//速度
			location.setSpeed(amapLocation.getSpeed());
			//方向
			location.setDirection(amapLocation.getDirection());
			//时间
			location.setTime(amapLocation.getTime());
			return location;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 百度定位回调
	 */
	@Override
	public void onReceiveLocation(BDLocation amapLocation) {
		// A null result returns without calling the listener, whereas the failure codes below
		// report null. So a null result produces no callback.
		try {
			if(amapLocation == null)    return;
			//这些定位类型视为定位失败，回调空结果
			if(62 == amapLocation.getLocType()
					|| 63 == amapLocation.getLocType()
					|| amapLocation.getLocType() == 0
					|| 67 == amapLocation.getLocType()
					|| 68 == amapLocation.getLocType()
					|| 167 == amapLocation.getLocType()){
				if(_lgps != null){
					_lgps.OnLGpsFinish(null);
				}
				return;
			}
			
			// If the copy throws, getBaiduLocation returns null, so the listener also sees null
			// for a result that could not be converted.
			if(_lgps != null){
				_lgps.OnLGpsFinish(getBaiduLocation(amapLocation));
			}
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * 高德定位回调
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		try {
			// A null Gaode result, or one with a non-zero error code, is passed on as a null fix.
			if(amapLocation != null && amapLocation.getErrorCode() == 0){
				if(_lgps != null){
					_lgps.OnLGpsFinish(getGaodeLocation(amapLocation));
				}
			}else{
				if(_lgps != null){
					_lgps.OnLGpsFinish(null);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 定位模式枚举
	 * GpsNetwork:打开gps、打开网络定位
	 * Gps：打开gps、关闭网络定位
	 * Network：打开网络、关闭gps
	 */
	public enum LocationMode{
		GpsNetwork,Gps,Network
	}
}
