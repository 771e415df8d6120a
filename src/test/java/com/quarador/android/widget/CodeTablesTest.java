package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarador.LEAP.BO.Extend.leapcodevalue;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.widget.standardwidget.CheckBoxView;
import com.quarador.android.widget.standardwidget.CodeLinkBean;
import com.quarador.android.widget.standardwidget.CustomDateHelper;
import com.quarador.android.widget.standardwidget.PopDateDialogView;
import com.quarador.android.widget.standardwidget.CustomAreaPickDialog;
import com.quarador.android.widget.standardwidget.CustomCodeLinkPickDialog;
import com.quarador.android.widget.standardwidget.CustomTagCloudView;
import com.quarador.android.widget.standardwidget.PopListDialogView;
import com.quarador.android.widget.standardwidget.StandardAreaSelectView;
import com.quarador.android.widget.standardwidget.StandardAreaSelectView2;
import com.quarador.android.widget.standardwidget.StandardCheckBoxView2;
import com.quarador.android.widget.standardwidget.StandardLinkCodeView;
import com.quarador.android.widget.standardwidget.StandardPullDownView;
import com.quarador.android.widget.standardwidget.StandardWheelView;
import com.quarador.android.widget.standardwidget.RadioView;
import com.quarador.android.widget.standardwidget.StandardCheckBoxView;
import com.quarador.android.widget.standardwidget.StandardDateView;
import com.quarador.android.widget.standardwidget.StandardEditTextView;
import com.quarador.android.widget.standardwidget.StandardOneOptionEditView;
import com.quarador.android.widget.standardwidget.StandardRadioView;
import com.quarador.android.widget.standardwidget.StandardTextView;
import com.quarador.android.widget.standardwidget.StandardWeightTempTable;
import com.quarador.android.widget.standardwidget.codbkingdate.bean.DateType;
import com.quarador.android.widget.standardwidget.codbkingdate.view.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Code-table pickers and form rows over the LEAP stand-in's code tables. */
@RunWith(RobolectricTestRunner.class)
public class CodeTablesTest
{
	private FormHost host;

	@Before
	public void setUp() throws Exception
	{
		host = FormHost.signIn("zhangsan", "123456");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	/** A finger drag of the wheel by rows (up: later items), settling on the nearest row. */
	private static void drag(WheelView wheel, int rows)
	{
		float ih = wheel.getHeight() / 5f;
		float x = wheel.getWidth() / 2f;
		float y = wheel.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y - (rows + 0.25f) * ih, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y - (rows + 0.25f) * ih, 0));
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	@Test
	public void pullDownSelectAndCheckBoxRowsShowTheServerCodes() throws Exception
	{
		// pull-down row: the code table is fetched, the id given before shows as its text
		StandardPullDownView education = new StandardPullDownView(host.activity);
		final List<String> picked = new ArrayList<String>();
		education.setOnStandardPullDownListener((view, index, value) -> picked.add(index + " " + value.getcodevalue()));
		education.loadData(null, true, "Education");
		education.setTextValue("2");
		FormHost.await(() -> "本科".equals(education.getValueTextView().getText().toString()));
		// the list dialog: the wheel is turned to 大专 and confirmed
		education.getValueTextView().performClick();
		PopListDialogView list = (PopListDialogView) ShadowDialog.getLatestDialog();
		FormHost.find(list.getWindow().getDecorView(), StandardWheelView.class).setSeletion(2);
		FormHost.text(list.getWindow().getDecorView(), "确定").performClick();
		assertEquals("[2 大专]", picked.toString());
		assertEquals("3", education.getSelectCodeValue().getcodeid());
		assertFalse(list.isShowing());
		// a code type without values: nothing to show or pick
		StandardPullDownView unused = new StandardPullDownView(host.activity);
		unused.loadData(null, true, "Unused");
		unused.setTextValue("1");
		FormHost.await(() -> true);
		unused.getValueTextView().performClick();
		FormHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertNull(unused.getSelectCodeValue());
		assertEquals("", unused.getValueTextView().getText().toString());

		// select box: a tap fetches the code table into the local tables and offers it
		LSelectView sex = new LSelectView(host.activity);
		FrameworkManager.getInstance().getMainLayout().addView(sex, 300, 100);
		sex.setCodeTypeName("Sex");
		sex.performClick();
		FormHost.await(() -> sex.getCount() == 2);
		ListPopupWindow pop = Shadows.shadowOf(host.activity.getApplication()).getLatestListPopupWindow();
		assertTrue(pop.isShowing());
		pop.getListView().performItemClick(null, 1, 1);
		assertEquals("女", sex.getText().toString());
		// the same type again comes from the local tables
		LSelectView again = new LSelectView(host.activity);
		again.setCodeTypeName("Sex");
		again.performClick();
		assertEquals(2, again.getCount());
		// a type without values: the error tip
		LSelectView none = new LSelectView(host.activity);
		none.setCodeTypeName("Unused");
		none.performClick();
		FormHost.await(() -> "数据获取失败".equals(none.getText().toString()));
		assertEquals(0, none.getCount());

		// check box row: one box per code, checked codes by id
		StandardCheckBoxView2 boxes = new StandardCheckBoxView2(host.activity);
		boxes.setSelectCodeIds("1");
		boxes.setCodeTypeName("Education");
		FormHost.await(() -> FormHost.text(boxes, "大专") != null);
		assertTrue(FormHost.find(boxes, CheckBoxView.class).isSelected());
		((View) FormHost.text(boxes, "大专").getParent()).performClick();
		assertEquals("1,3", boxes.getSelectcodeids());
		// ids given again replace the checks shown; an empty id string clears them
		boxes.setSelectCodeIds("2");
		assertEquals("[false, true, false]", checked(boxes));
		boxes.setSelectCodeIds("");
		assertEquals("", boxes.getSelectcodeids());
		assertEquals("[false, false, false]", checked(boxes));
	}

	@Test
	public void areaAndLinkedCodePickersWalkTheCodeTree() throws Exception
	{
		// area row: a full 18-digit code shows the county's full name
		StandardAreaSelectView area = new StandardAreaSelectView(host.activity);
		area.setSelectcode("410102000000000000");
		FormHost.await(() -> "河南省郑州市中原区".equals(area.getValueTextView().getText().toString()));
		final String[] chosen = new String[2];
		area.setOnArearSelectFinishLister((view, id, value) ->
		{
			chosen[0] = id;
			chosen[1] = value;
		});
		// the picker: provinces, then the first province's cities and the first city's counties
		area.getValueTextView().performClick();
		CustomAreaPickDialog dialog = (CustomAreaPickDialog) ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		List<WheelView> wheels = Host.find(root, WheelView.class);
		FormHost.await(() -> wheels.get(2).getViewAdapter().getItemsCount() == 2);
		assertEquals("中原区", wheels.get(2).getViewAdapter().getItem(0));
		// confirmed without a scroll: the county the wheels show
		FormHost.text(root, "确定").performClick();
		assertEquals("410102" + "000000000000", chosen[0]);
		assertEquals("河南省郑州市中原区", chosen[1]);
		// Hubei, then its first city
		area.getValueTextView().performClick();
		drag(wheels.get(0), 1);
		FormHost.await(() -> wheels.get(2).getViewAdapter().getItemsCount() == 1 && "江岸区".equals(wheels.get(2).getViewAdapter().getItem(0)));
		drag(wheels.get(1), 0);
		FormHost.text(root, "确定").performClick();
		assertEquals("420102" + "000000000000", chosen[0]);
		assertEquals("湖北省武汉市江岸区", chosen[1]);
		assertEquals("湖北省武汉市江岸区", area.getValueTextView().getText().toString());

		// the list-style area picker: tap a province, city, county and street in turn
		StandardAreaSelectView2 area2 = new StandardAreaSelectView2(host.activity);
		area2.setOnArearSelectFinishLister((view, id, value) ->
		{
			chosen[0] = id;
			chosen[1] = value;
		});
		area2.getValueTextView().performClick();
		View root2 = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ListView levelList = FormHost.find(root2, ListView.class);
		for (String name : new String[] { "河南省", "郑州市", "中原区", "林山寨街道" })
		{
			FormHost.await(() -> position(levelList, name) >= 0);
			FormHost.clickRow(levelList, position(levelList, name));
		}
		FormHost.text(root2, "确定").performClick();
		assertEquals("河南省郑州市中原区林山寨街道", chosen[1]);
		assertEquals("41010202" + "00000000", chosen[0]);

		// linked codes: document type, then its sub-types
		StandardLinkCodeView doc = new StandardLinkCodeView(host.activity);
		doc.setCodeLinkBeans(new CodeLinkBean[] { bean("DocType", 2, 1), bean("DocSubType", 4, 2) });
		doc.setSelectcode("0102");
		FormHost.await(() -> "公文类报告".equals(doc.getValueTextView().getText().toString()));
		doc.getValueTextView().performClick();
		CustomCodeLinkPickDialog link = (CustomCodeLinkPickDialog) ShadowDialog.getLatestDialog();
		List<WheelView> levels = Host.find(link.getWindow().getDecorView(), WheelView.class);
		FormHost.await(() -> levels.get(1).getViewAdapter().getItemsCount() == 2);
		drag(levels.get(0), 1);
		FormHost.await(() -> levels.get(1).getViewAdapter().getItemsCount() == 1);
		FormHost.text(link.getWindow().getDecorView(), "确定").performClick();
		assertEquals("0201", doc.getSelectcode());
		assertEquals("事务类请假", doc.getTextValue());
	}

	@Test
	public void formRowsTakeTheirValuesAndTheOpinionKeepsItsDraft() throws Exception
	{
		// text and edit rows show a record's field; the edit row gives back what was typed
		EntityBean doc = new EntityBean();
		doc.put("title", "关于做好通讯录更新工作的通知");
		doc.put("drafter", "张三");
		StandardTextView title = new StandardTextView(host.activity);
		title.setTableBean(doc, "title", "标题");
		assertEquals("关于做好通讯录更新工作的通知", title.getValueTextView().getText().toString());
		StandardEditTextView drafter = new StandardEditTextView(host.activity);
		drafter.setTableBean(doc, "drafter", "拟稿人");
		drafter.getValueTextView().setText("李四");
		assertEquals("李四", drafter.getValue());

		// radio row: one choice at a time
		final List<String> radios = new ArrayList<String>();
		StandardRadioView urgency = new StandardRadioView(host.activity);
		urgency.setOnStandardRadioListener((group, radio, select, index, text) -> radios.add(index + text + select));
		urgency.addRadio("普通", true);
		urgency.addRadio("紧急", false);
		((View) FormHost.text(urgency, "紧急").getParent()).performClick();
		assertEquals("[1紧急true]", radios.toString());
		assertFalse(FormHost.find(urgency, RadioView.class).isSelected());
		// -1 is no choice: nothing shows selected and the row counts as empty
		urgency.setSelectIndex(-1);
		assertFalse(Host.find(urgency, RadioView.class).get(1).isSelected());
		assertTrue(urgency.isNull());

		// check box row
		final List<String> checks = new ArrayList<String>();
		StandardCheckBoxView copies = new StandardCheckBoxView(host.activity);
		copies.setOnStandardCheckBoxListener2((group, box, select, index, text) -> checks.add(index + text + select));
		copies.addCheckBox("办公室", false);
		copies.addCheckBox("财务处", false);
		((View) FormHost.text(copies, "财务处").getParent()).performClick();
		assertEquals("[1财务处true]", checks.toString());
		// -1 takes back the box chosen by index; the tapped one still fills the row
		copies.setSelectIndex(0);
		copies.setSelectIndex(-1);
		assertFalse(FormHost.find(copies, CheckBoxView.class).isSelected());
		assertFalse(copies.isNull());
		((View) FormHost.text(copies, "财务处").getParent()).performClick();
		assertTrue(copies.isNull());

		// tag cloud on one line: measured again, it keeps one image and one end text
		CustomTagCloudView tags = new CustomTagCloudView(host.activity);
		tags.setTags(new ArrayList<String>(Arrays.asList("公文", "会议", "通知")));
		tags.singleLine(true);
		int spec = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST);
		tags.measure(spec, spec);
		int children = tags.getChildCount();
		tags.measure(spec, spec);
		assertEquals(children, tags.getChildCount());

		// date row: the date picker opens on today; confirming shows the day
		StandardDateView day = new StandardDateView(host.activity);
		day.setDateType(DateType.TYPE_YMD);
		day.getValueTextView().performClick();
		FormHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), day.getValue());

		// opinion box: what is typed is kept as a draft for the same record and step
		StandardOneOptionEditView opinion = new StandardOneOptionEditView(host.activity);
		opinion.setSaveEditTextOpinionWhenClose(true, "doc-2024-001", "step-approve");
		opinion.getEditTextView().setText("同意，请办公室办理。");
		FormHost.await(() -> LDBHelper.queryForAll(host.activity, StandardWeightTempTable.class).size() == 1);
		StandardOneOptionEditView reopened = new StandardOneOptionEditView(host.activity);
		reopened.setSaveEditTextOpinionWhenClose(true, "doc-2024-001", "step-approve");
		FormHost.await(() -> "同意，请办公室办理。".equals(reopened.getValue()));
		// another step of the same record starts empty
		StandardOneOptionEditView other = new StandardOneOptionEditView(host.activity);
		other.setSaveEditTextOpinionWhenClose(true, "doc-2024-001", "step-sign");
		FormHost.await(() -> true);
		assertEquals("", other.getValue());
	}

	@Test
	public void popupListsAndTheDateWheelsPick() throws Exception
	{
		// a list row fed with a code table by module code; the first open lists the codes
		final List<String> picked = new ArrayList<String>();
		LSelectListView education = new LSelectListView(host.activity);
		FrameworkManager.getInstance().getMainLayout().addView(education, 600, 100);
		education.setLeapcodevalues(Global.getInstance().call("getCodeValues2", leapcodevalue[].class, "Education"));
		education.setSetData(true);
		education.setCodeTypeRight("2");
		education.setiSelectListListener((value, index) -> picked.add(value + index));
		education.refresh();
		assertEquals("本科", education.getCurrentContent());
		((View) FormHost.text(education, "本科").getParent()).performClick();
		PopupWindow popup = Shadows.shadowOf(host.activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		FormHost.text(popup.getContentView(), "大专").performClick();
		assertEquals("[大专3]", picked.toString());
		assertEquals("3", education.getCurrentIndex());
		assertFalse(popup.isShowing());

		// a titled input whose title is picked from a list
		TitleSelectView id = new TitleSelectView(host.activity);
		FrameworkManager.getInstance().getMainLayout().addView(id, 600, 100);
		id.setTitleBeans(new EntityBean[] { title("身份证号", 0), title("护照号", 1) });
		id.setiTitleSelectListListener((view, name, index) -> picked.add(name + index));
		id.refresh();
		assertEquals("身份证号", FormHost.find(id, TextView.class).getText().toString());
		((View) FormHost.find(id, TextView.class).getParent()).performClick();
		popup = Shadows.shadowOf(host.activity.getApplication()).getLatestPopupWindow();
		FormHost.text(popup.getContentView(), "护照号").performClick();
		assertEquals("护照号1", picked.get(1));
		assertEquals("护照号", id.getTitleName());

		// the date wheels: February of a leap year has 29 days
		PopDateDialogView date = new PopDateDialogView(host.activity);
		date.show();
		List<StandardWheelView> wheels = Host.find(date.getWindow().getDecorView(), StandardWheelView.class);
		wheels.get(0).setSeletion(new CustomDateHelper().genYear().indexOf("2024年"));
		wheels.get(1).setSeletion(1);
		assertEquals(29, wheels.get(2).getViewAdapter().getItemsCount());
		wheels.get(2).setSeletion(28);
		assertEquals("2024-02-29", date.year + "-" + date.month + "-" + date.day);
	}

	private static EntityBean title(String content, int index)
	{
		EntityBean bean = new EntityBean();
		bean.put("content", content);
		bean.put("index", index);
		return bean;
	}

	private static int position(ListView list, String name)
	{
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			if (name.equals(((leapcodevalue) list.getAdapter().getItem(i)).getcodevalue()))
				return i;
		}
		return -1;
	}

	/** The check state of each box of a check box row, in order. */
	private static String checked(View row)
	{
		List<Boolean> states = new ArrayList<Boolean>();
		for (CheckBoxView box : Host.find(row, CheckBoxView.class))
			states.add(box.isSelected());
		return states.toString();
	}

	private static CodeLinkBean bean(String type, int length, int level)
	{
		CodeLinkBean bean = new CodeLinkBean();
		bean.setCodeName(type);
		bean.setCodeLength(length);
		bean.setCurrentCodeLevel(level);
		return bean;
	}
}
