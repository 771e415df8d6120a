/*
 * Builds every chart and icon view with a sample setting and draws each into a 160x160 bitmap
 * through Host.draw. A view whose drawing gives zero from Host.count with colour 0 is named in the
 * failure message. The test then checks that the progress and pie views paint several times more
 * of their data colour when the value grows from 20 to 80.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.quarador.android.icon.*;
import com.quarador.android.widget.charts.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** charts/* and icon/*: each draws from its data; the data-driven ones draw more of their colour for more data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsAndIconsDrawTest
{
	/**
	 * A created and resumed activity serves as the context for every view.
	 */
	private final Context ctx = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Set as the data colour on the progress and pie views, so exact matches count only their data
	 * drawing.
	 */
	private static final int FORE = Color.rgb(200, 30, 30);

	@Test
	public void everyChartAndIconDrawsAndDataMovesTheDrawing()
	{
		Map<String, View> views = new LinkedHashMap<String, View>();
		LAngleView angle = new LAngleView(ctx); angle.setDegrees(45); views.put("LAngleView", angle);
		views.put("LCameraChart", new LCameraChart(ctx));
		views.put("LCheckmarkView", new LCheckmarkView(ctx));
		views.put("LFilletRiangleView", new LFilletRiangleView(ctx));
		LHistogramBar bar = new LHistogramBar(ctx); bar.setText(60); views.put("LHistogramBar", bar);
		LHistogramView histogram = new LHistogramView(ctx); histogram.setItemView(new String[]{"一月", "二月"}); views.put("LHistogramView", histogram);
		views.put("LHornChart", new LHornChart(ctx));
		// Animation is turned off where a setter exists, so percentages are drawn in full on the
		// first draw.
		LPieView pie = new LPieView(ctx); pie.setAnimation(false); pie.setPercentNum(40); pie.setText("40%"); views.put("LPieView", pie);
		views.put("LPlusSignView", new LPlusSignView(ctx));
		LProgressView progress = new LProgressView(ctx); progress.setProgress(50); views.put("LProgressView", progress);
		views.put("LScanChart", new LScanChart(ctx));
		views.put("LSearchChart", new LSearchChart(ctx));
		LSingleColumnView column = new LSingleColumnView(ctx); column.setAnimation(false); column.setPercentNum(70); views.put("LSingleColumnView", column);
		LSliderChart slider = new LSliderChart(ctx); views.put("LSliderChart", slider);
		LSpeedRingView ring = new LSpeedRingView(ctx); ring.setSpeed(60); views.put("LSpeedRingView", ring);
		LTimeLineView timeline = new LTimeLineView(ctx); timeline.setAnimation(false); timeline.setPercentNum(50); views.put("LTimeLineView", timeline);
		views.put("LBackIcon", new LBackIcon(ctx));
		views.put("LBuildingIcon", new LBuildingIcon(ctx));
		LCheckIcon check = new LCheckIcon(ctx); check.setChecked(true); views.put("LCheckIcon", check);
		views.put("LDeleteIcon", new LDeleteIcon(ctx));
		views.put("LDirIcon", new LDirIcon(ctx));
		views.put("LExpandIcon", new LExpandIcon(ctx));
		views.put("LEyeIcon", new LEyeIcon(ctx));
		LFileIcon file = new LFileIcon(ctx); file.setText("DOC"); views.put("LFileIcon", file);
		views.put("LFingerprintIcon", new LFingerprintIcon(ctx));
		views.put("LManIcon", new LManIcon(ctx));
		views.put("LMansIcon", new LMansIcon(ctx));
		views.put("LMinusIcon", new LMinusIcon(ctx));
		LNoDataIcon nodata = new LNoDataIcon(ctx); nodata.setText("暂无数据"); views.put("LNoDataIcon", nodata);
		LOnoffIcon onoff = new LOnoffIcon(ctx); onoff.setChecked(true); views.put("LOnoffIcon", onoff);
		views.put("LPlayerIcon", new LPlayerIcon(ctx));
		LPlayerScrollBar scroll = new LPlayerScrollBar(ctx); scroll.setMax(100); scroll.setProgress(40); views.put("LPlayerScrollBar", scroll);
		views.put("LPlusIcon", new LPlusIcon(ctx));
		views.put("LPointIcon", new LPointIcon(ctx));
		views.put("LPositionIcon", new LPositionIcon(ctx));
		LRoundIcon round = new LRoundIcon(ctx); round.setText("张"); views.put("LRoundIcon", round);
		views.put("LScanIcon", new LScanIcon(ctx));
		views.put("LSearchIcon", new LSearchIcon(ctx));
		views.put("LStarIcon", new LStarIcon(ctx));
		views.put("LThreePointIcon", new LThreePointIcon(ctx));
		views.put("LTriangleIcon", new LTriangleIcon(ctx));
		// the bars grow (animated) to a share of their measured width
		Host.draw(bar, 160, 160);
		Host.draw(histogram, 160, 160);
		Host.draw(slider, 160, 160);
		bar.setPercent(60);
		slider.moveTo(30, true);
		histogram.setData(new String[]{"一月", "二月"}, new Integer[]{3, 7});
		// Advances the main looper two seconds of fake time, so the bar, slider and histogram
		// animations finish before the views are drawn.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		StringBuilder blank = new StringBuilder();
		// The LinkedHashMap keeps insertion order, so the failure list names views in the order
		// they were built.
		for (Map.Entry<String, View> e : views.entrySet())
		{
			if (0 == Host.count(Host.draw(e.getValue(), 160, 160), 0))
			{
				blank.append(e.getKey()).append(' ');
			}
		}
		assertTrue("drew nothing: " + blank, 0 == blank.length());

		// more data, more of the data colour
		LProgressView p = new LProgressView(ctx);
		p.setColor(FORE);
		p.setProgress(20);
		// 80 is four times 20; asking for more than three times as many pixels leaves a margin for
		// pixels that do not scale.
		int low = Host.count(Host.draw(p, 200, 20), FORE);
		p.setProgress(80);
		assertTrue(Host.count(Host.draw(p, 200, 20), FORE) > 3 * low);
		LPieView q = new LPieView(ctx);
		q.setAnimation(false);
		q.setPieForeColor(FORE);
		q.setPercentNum(20);
		low = Host.count(Host.draw(q, 160, 160), FORE);
		q.setPercentNum(80);
		// The pie's FORE area grows with the percentage, four times from 20 to 80; the check asks
		// for more than twice.
		assertTrue(Host.count(Host.draw(q, 160, 160), FORE) > 2 * low);
	}
}
