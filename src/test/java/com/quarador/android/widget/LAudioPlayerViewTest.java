/*
 * Drives LAudioPlayerView through Robolectric's ShadowMediaPlayer. A static create listener
 * collects every player's shadow into players, and media info registered per path lets each shadow
 * prepare and play. The first view plays a local file. The second downloads a URL into the app's
 * audio directory, and the test checks that the first player was released and that the saved bytes
 * match the server's copy. A missing path must show the failure text without ever creating a
 * player.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.media.MediaPlayer;
import android.os.Environment;

import com.quarador.android.FrameworkManager;
import com.quarador.android.LFActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import support.StandIns;

/** LAudioPlayerView plays a local file, or a URL downloaded from the LEAP stand-in first, and stops the other player. */
@RunWith(RobolectricTestRunner.class)
public class LAudioPlayerViewTest
{
	/**
	 * Shadows in creation order: index 0 belongs to the local file, index 1 to the download.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@After
	public void tearDown()
	{
		// The create listener is static on ShadowMediaPlayer, so it is cleared to stop later tests
		// from adding to this test's list.
		ShadowMediaPlayer.setCreateListener(null);
		Host.close();
	}

	@Test
	public void playsAFileThenADownloadedUrlWhichStopsTheFirst() throws Exception
	{
		LFActivity activity = Host.activity();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener()
		{
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) { players.add(shadow); }
		});
		File audio = new File(Environment.getExternalStorageDirectory(), "录音/会议.wav");
		audio.getParentFile().mkdirs();
		Files.write(audio.toPath(), new byte[]{1, 2, 3});
		// Gives the shadow a 4000 ms duration with no preparation delay for this exact path, so it
		// can prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
		// The path the download is expected to land on: external storage, then the app dir, then
		// audio, then the file name; its media info is keyed by this path before the file exists.
		File downloaded = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "audio", "notice.wav");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(downloaded.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));

		LAudioPlayerView meeting = new LAudioPlayerView(activity);
		meeting.setTitle("会议录音");
		meeting.setFilePath(audio.getPath());
		meeting.play();
		// Polls until exactly one player exists and that player is really playing.
		Host.until("the file plays", () -> 1 == players.size() && players.get(0).isReallyPlaying());

		LAudioPlayerView notice = new LAudioPlayerView(activity);
		notice.setFileName("notice.wav");
		notice.setUrl(StandIns.leap().url() + "LEAP/Download/audio/notice.wav");
		notice.play();
		Host.until("the download plays", () -> 2 == players.size() && players.get(1).isReallyPlaying());
		// Starting the second view released the first player, which leaves its shadow in END.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(downloaded.getPath(), notice.getFilePath());
		// The downloaded file must be byte-for-byte the server's stored notice.wav.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/leap/data/files/audio/notice.wav").toPath()), Files.readAllBytes(downloaded.toPath()));

		// a file that is not there is not played
		LAudioPlayerView missing = new LAudioPlayerView(activity);
		missing.setFilePath(new File(audio.getParentFile(), "无.wav").getPath());
		missing.play();
		assertNotNull(Host.text(missing, "播放失败"));
		// Still two players: the missing file failed before any MediaPlayer was created.
		assertEquals(2, players.size());
	}
}
