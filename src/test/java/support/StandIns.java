package support;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.LNetHelper;
import com.sk.weichat.MyApplication;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import chat.ChatServer;
import leap.ChatArea;
import leap.LeapServer;

/**
 * Test support: the LEAP and chat stand-in servers, started once per test JVM, and the app pointed
 * at them the way a user points it (the server address of the login settings screen) and the chat
 * client's server setting.
 */
public final class StandIns
{
	/**
	 * Both fields are set once, under the class lock that the synchronized getters share, and are
	 * never cleared, so every test reuses the same servers.
	 */
	private static LeapServer leap;
	private static ChatServer chat;

	public static synchronized LeapServer leap() throws IOException
	{
		if (leap == null)
		{
			leap = LeapServer.start();
			ChatArea.connect(chat());
		}
		return leap;
	}

	public static synchronized ChatServer chat() throws IOException
	{
		if (chat == null)
		{
			chat = new ChatServer();
			chat.start();
		}
		return chat;
	}

	/** Points the app's LEAP client and chat client at the stand-ins (network state as LLoginActivity inits it). */
	public static void pointApp() throws IOException
	{
		LNetHelper.getInstance().init(RuntimeEnvironment.getApplication());
		Global.getInstance().setServerUrl(leap().url());
		MyApplication.setServerOverride(chat().url());
	}

	/** Logs in through the app's client as LLoginActivity does (system "hn", area "41"); returns the reply. */
	public static EntityBean signIn(String user, String password) throws IOException
	{
		pointApp();
		// The password is hashed with the app's own MD5Encrypt, as the login screen sends it. The
		// two nulls stand for arguments the login does not use.
		EntityBean reply = Global.getInstance().call("app_areaSystemlogin", EntityBean.class, user,
				FrameworkManager.getInstance().MD5Encrypt(password), "hn", null, null, "41");
		// The user flag is set whatever the reply says, even after a failed login.
		Global.getInstance().setUserflag(user);
		return reply;
	}
}
