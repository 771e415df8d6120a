/*
 * Runs the LGpsHelper singleton through each map library and checks what its listener receives.
 * Each test grants both location permissions, then start() calls init, sets the library type, sets
 * GPS mode, attaches a listener that appends every callback to fixes, and starts the helper, in
 * that order. The Baidu path is fed through Robolectric's shadow LocationManager, with the main
 * looper idled so the callbacks run. The AMap path calls onLocationChanged directly. Every test
 * ends with OnDestroy on the shared singleton.
 */
package com.quarador.android.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** LGpsHelper delivers a Location from the device's location provider, or null without a fix. */
@RunWith(RobolectricTestRunner.class)
public class LGpsHelperTest
{
	private final Application context = RuntimeEnvironment.getApplication();
	private final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	/**
	 * Also collects null entries, because a missing or failed fix reaches the listener as null.
	 */
	private final List<Location> fixes = new ArrayList<>();

	@Before
	public void setUp()
	{
		// The permissions are granted before start, so the helper can ask the LocationManager for
		// updates.
		shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	private void start(LGpsType type)
	{
		LGpsHelper gps = LGpsHelper.getInstance();
		gps.init(context);
		gps.setGpsType(type);
		gps.setLocationMode(LGpsHelper.LocationMode.Gps);
		gps.setOnILGpsListener(fixes::add);
		gps.start();
	}

	@Test
	public void baiduFixComesFromTheGpsProvider()
	{
		// With the GPS provider enabled, the simulated fix below has somewhere to come from.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		start(LGpsType.BaiduGps);
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(34.7466);
		fix.setLongitude(113.6253);
		fix.setAccuracy(8f);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation only queues the update. Idling the main looper delivers it, so exactly
		// one Location is present before the asserts.
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, fixes.size());
		Location location = fixes.get(0);
		assertEquals(LGpsType.BaiduGps, location.getType());
		assertEquals(BDLocation.TypeGpsLocation, location.getLocationType());
		// bd09ll, as LGpsHelper asks: a few hundred metres off the WGS84 fix
		assertEquals(34.7466, location.getLatitude(), 0.02);
		assertEquals(113.6253, location.getLongitude(), 0.02);
		assertTrue(location.getLongitude() != 113.6253);
		assertEquals(8f, location.getAccuracy(), 0f);
		assertEquals("中国", location.getCountry());
		LGpsHelper.getInstance().OnDestroy();
	}

	@Test
	public void baiduWithoutAProviderGivesNull()
	{
		// With no provider enabled, the helper still calls back once after the looper idles,
		// passing null.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		start(LGpsType.BaiduGps);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, fixes.size());
		assertNull(fixes.get(0));
		LGpsHelper.getInstance().OnDestroy();
	}

	@Test
	public void gaodeResultsAndFailuresReachTheListener()
	{
		// The real AMap 5.5.0 client starts but never calls back under Robolectric (its location
		// service APSService is bound, not run); its listener calls are made here as the client makes them.
		start(LGpsType.GaodeGps);
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(34.7466);
		fix.setLongitude(113.6253);
		// An empty provider with error code 12 gives a failed result.
		AMapLocation failed = new AMapLocation("");
		failed.setErrorCode(12);
		LGpsHelper.getInstance().onLocationChanged(new AMapLocation(fix));
		LGpsHelper.getInstance().onLocationChanged(failed);
		LGpsHelper.getInstance().onLocationChanged(null);

		// Three calls produce three entries. The good fix keeps its exact longitude (tolerance
		// 0.0), while the failed result and the null both arrive as null.
		assertEquals(3, fixes.size());
		assertEquals(LGpsType.GaodeGps, fixes.get(0).getType());
		assertEquals(113.6253, fixes.get(0).getLongitude(), 0.0);
		assertNull(fixes.get(1));
		assertNull(fixes.get(2));
		LGpsHelper.getInstance().OnDestroy();
	}
}
