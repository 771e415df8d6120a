/*
 * Plain holder with a getter and a setter per field and no logic or checks. A locator fills in
 * what its SDK reports and leaves the rest at Java defaults. Unset Strings stay null and unset
 * numbers stay 0, so a reader cannot tell an unset numeric field from a real zero.
 */
package com.quarador.android.gps;

/**
 * 定位信息：两种定位SDK的结果统一成这一个对象交给ILGps
 */
public class Location {
	/**
	 * Records which SDK filled this object. It is null if the producer never set it, and switching
	 * on a null enum throws, so check for null first.
	 */
	private LGpsType type;
	/**
	 * Longitude and latitude start at 0.0, itself a valid point, so an unfilled object looks like
	 * a fix at 0, 0 rather than a missing one.
	 */
	private double longitude;
	private double latitude;
	/**
	 * adCode and the other code fields are Strings, so compare them with equals and not with ==.
	 */
	private String adCode;
	private String address;
	private String country;
	private String countryCode;
	private String province;
	private String provinceCode;
	private String city;
	private String cityCode;
	private String district;
	private String districtCode;
	private String street;
	private String streetCode;
	private String floor;
	private String provider;
	/**
	 * A raw int whose values come from the SDK that produced this object; no constants for it are
	 * defined here.
	 */
	private int locationType;
	/**
	 * Accuracy, altitude, speed and direction are stored as given, with no unit conversion here,
	 * so their units are those of the producing SDK.
	 */
	private float accuracy;
	private double altitude;
	/**
	 * Also 0 when unset, the same as a reported count of zero satellites.
	 */
	private int satelliteNumber;
	private int satelliteStatus;
	private float speed;
	private float direction;
	/**
	 * Kept as text with no parsing or format check, so its layout is whatever the producer wrote.
	 */
	private String time;

	public LGpsType getType() {
		return type;
	}

	public void setType(LGpsType type) {
		this.type = type;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetCode() {
		return streetCode;
	}

	public void setStreetCode(String streetCode) {
		this.streetCode = streetCode;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public int getLocationType() {
		return locationType;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public void setSatelliteNumber(int satelliteNumber) {
		this.satelliteNumber = satelliteNumber;
	}

	public int getSatelliteStatus() {
		return satelliteStatus;
	}

	public void setSatelliteStatus(int satelliteStatus) {
		this.satelliteStatus = satelliteStatus;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getDirection() {
		return direction;
	}

	public void setDirection(float direction) {
		this.direction = direction;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
