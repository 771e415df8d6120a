/*
 * Drives the chat client's views under Robolectric and checks what they show and which activity a
 * click starts. It covers LCustomDialog, GroupChatFragment's title bar, FriendSortAdapter rows,
 * the nine-picture limit of ImagesInnerGridViewAdapter, UserClickableSpan styling and
 * FragmentFactory's per-tab cache. Assertions read views by resource id, or through texts(), which
 * collects visible TextViews in layout order. FragmentFactory keeps static state, so its test
 * resets it before and after use.
 */
package com.sk.weichat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarador.immodule.LCustomDialog;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.fragment.FragmentFactory;
import com.sk.weichat.fragment.GroupChatFragment;
import com.sk.weichat.sortlist.BaseSortModel;
import com.sk.weichat.ui.circle.BasicInfoActivity;
import com.sk.weichat.ui.groupchat.AllRoomFragment;
import com.sk.weichat.ui.groupchat.RoomFragment;
import com.sk.weichat.ui.groupchat.SelectContactsActivity;
import com.sk.weichat.ui.message.RoomInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** LCustomDialog and the chat client's first-commit fragments and adapters. */
@RunWith(RobolectricTestRunner.class)
public class ChatClientFilesTest
{
	/**
	 * JUnit 4 makes a new test instance for each test method, so every test gets a fresh activity
	 * and an empty queue of started intents.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Collects TextViews depth first in child order, so the list follows the layout. Only a view's
	 * own visibility is checked: a hidden TextView is left out, but a visible one inside a GONE
	 * parent is still collected.
	 */
	private static List<TextView> texts(View root)
	{
		List<TextView> found = new ArrayList<>();
		if(root instanceof TextView && root.getVisibility() == View.VISIBLE)
			found.add((TextView) root);
		for(int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			found.addAll(texts(((ViewGroup) root).getChildAt(i)));
		return found;
	}

	@Test
	public void customDialogReportsTheButtonsIndexInItsArguments()
	{
		final List<Integer> clicked = new ArrayList<>();
		// The arguments are title, message, then three button labels. The middle label is empty,
		// and only four texts are expected below.
		LCustomDialog dialog = new LCustomDialog(activity, "提示", "确定退出该群组？", "取消", "", "退出");
		dialog.setOnClickCustomDialogListener((Dialog d, int index) -> clicked.add(index));
		dialog.show();
		List<String> shown = new ArrayList<>();
		for(TextView text : texts(dialog.getWindow().getDecorView()))
			shown.add(text.getText().toString());
		assertEquals(Arrays.asList("提示", "确定退出该群组？", "取消", "退出"), shown);

		// Entry 3 of the visible texts is the "退出" button, the third button argument, so the
		// listener gets 2 and the dialog closes itself.
		texts(dialog.getWindow().getDecorView()).get(3).performClick();
		assertEquals(Collections.singletonList(2), clicked);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void groupChatFragmentShowsItsTitleAndOpensContactSelection()
	{
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The theme is set before the fragment is added, so the views the fragment inflates below
		// use it.
		host.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
		FrameLayout body = new FrameLayout(host);
		body.setId(R.id.rb_tab_3);
		host.setContentView(body);
		// commitNow runs the transaction at once, so the fragment's title bar exists when the
		// assertions look it up.
		host.getFragmentManager().beginTransaction().add(R.id.rb_tab_3, new GroupChatFragment()).commitNow();

		assertEquals("群组", ((TextView) host.findViewById(R.id.tv_title_center)).getText().toString());
		assertEquals(View.GONE, host.findViewById(R.id.iv_title_left).getVisibility());
		host.findViewById(R.id.iv_title_right).performClick();
		assertEquals(SelectContactsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Builds one sorted row under a section letter. A roomFlag of 1 makes it a room whose roomId
	 * is "r-" plus the userId; any other flag leaves roomId null.
	 */
	private static BaseSortModel<Friend> entry(String letter, String userId, String nickName, String remarkName, int roomFlag)
	{
		Friend friend = new Friend();
		friend.setUserId(userId);
		friend.setNickName(nickName);
		friend.setRemarkName(remarkName);
		friend.setRoomFlag(roomFlag);
		friend.setRoomId(roomFlag == 1 ? "r-" + userId : null);
		return new BaseSortModel<>(friend, letter);
	}

	@Test
	public void friendSortAdapterRowsShowLetterHeadersAndOpenUserOrRoom()
	{
		// Rows 0 and 1 share letter "A" and row 2 has "X". The header shows only where the letter
		// changes: rows 0 and 2 show it, row 1 hides it.
		FriendSortAdapter adapter = new FriendSortAdapter(activity, Arrays.asList(
				entry("A", "10103", "阿明", "明哥", 0),
				entry("A", "room-1", "安全群", null, 1),
				entry("X", "10001", "新的朋友", null, 0)));
		FrameLayout parent = new FrameLayout(activity);
		View friend = adapter.getView(0, null, parent), room = adapter.getView(1, null, parent), system = adapter.getView(2, null, parent);

		assertEquals(View.VISIBLE, friend.findViewById(R.id.catagory_title).getVisibility());
		assertEquals("A", ((TextView) friend.findViewById(R.id.catagory_title)).getText().toString());
		// The remark name "明哥" is shown in place of the nick name "阿明".
		assertEquals("明哥", ((TextView) friend.findViewById(R.id.nick_name_tv)).getText().toString());
		assertEquals(View.GONE, room.findViewById(R.id.catagory_title).getVisibility());
		assertEquals("安全群", ((TextView) room.findViewById(R.id.nick_name_tv)).getText().toString());
		assertEquals(View.VISIBLE, system.findViewById(R.id.catagory_title).getVisibility());

		friend.findViewById(R.id.avatar_img).performClick();
		Intent user = shadowOf(activity).getNextStartedActivity();
		assertEquals(BasicInfoActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("10103", user.getStringExtra("userId"));
		// A room row's avatar has its own id, avatar_imgS, and shows the group default drawable.
		room.findViewById(R.id.avatar_imgS).performClick();
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(RoomInfoActivity.class.getName(), info.getComponent().getClassName());
		// The "userId" extra holds the room row's userId, "room-1", not its roomId "r-room-1".
		assertEquals("room-1", info.getStringExtra("userId"));
		assertEquals(R.drawable.groupdefault, shadowOf(((ImageView) room.findViewById(R.id.avatar_imgS)).getDrawable()).getCreatedFromResId());
		// Clicking the avatar of user "10001" starts no activity.
		system.findViewById(R.id.avatar_img).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void imagesGridUserSpanAndFragmentFactory()
	{
		// the image grid shows at most nine pictures
		ImagesInnerGridViewAdapter images = new ImagesInnerGridViewAdapter(activity, Collections.nCopies(12, new PublicMessage.Resource()));
		// Twelve resources are passed, but the count stops at nine.
		assertEquals(9, images.getCount());
		assertTrue(images.getView(0, null, new FrameLayout(activity)).findViewById(R.id.muc_normal) != null);

		// a user's name is appended as a link in the nick name colour, without underline
		SpannableStringBuilder praise = new SpannableStringBuilder("赞：");
		UserClickableSpan.setClickableSpan(activity, praise, "李四", "10103");
		UserClickableSpan span = praise.getSpans(0, praise.length(), UserClickableSpan.class)[0];
		// The name goes after the two characters "赞：", so for "李四" the span runs from 2 to 4.
		assertEquals(2, praise.getSpanStart(span));
		assertEquals(4, praise.getSpanEnd(span));
		TextPaint paint = new TextPaint();
		paint.setUnderlineText(true);
		// The paint starts underlined, so the assertions below show that the span itself turns the
		// underline off.
		span.updateDrawState(paint);
		assertEquals(activity.getResources().getColor(R.color.link_nick_name_color), paint.getColor());
		assertFalse(paint.isUnderlineText());

		// one fragment per tab until reset; the group tabs are not among the main tabs
		FragmentFactory.reset();
		RoomFragment rooms = (RoomFragment) FragmentFactory.getFragment(R.id.rb_tab_4);
		assertSame(rooms, FragmentFactory.getFragment(R.id.rb_tab_4));
		assertTrue(FragmentFactory.getFragment(FragmentFactory.TAB4_02) instanceof AllRoomFragment);
		// Only the rb_tab_4 fragment is listed; the one made for TAB4_02 is not.
		assertEquals(Collections.singletonList(rooms), FragmentFactory.getCachesFragment());
		FragmentFactory.reset();
		assertTrue(FragmentFactory.getFragment(R.id.rb_tab_4) != rooms);
		// Cleared again so later tests do not inherit these fragments.
		FragmentFactory.reset();
	}
}
