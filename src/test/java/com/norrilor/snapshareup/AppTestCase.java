package com.norrilor.snapshareup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.HandlerThread;
import android.os.Looper;

import com.facebook.Session;
import com.google.android.gms.common.StandInGoogleAccount;
import com.norrilor.snapshareup.controller.AppDataController;
import com.norrilor.snapshareup.controller.FileStorageController;
import com.norrilor.snapshareup.dao.AvatarsDAO;
import com.norrilor.snapshareup.dao.ContactDAO;
import com.norrilor.snapshareup.dao.FavoritesDAO;
import com.norrilor.snapshareup.dao.LocationDAO;
import com.norrilor.snapshareup.dao.MessageDao;
import com.norrilor.snapshareup.dao.MutualDAO;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.model.Location;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.utils.AppData;
import com.norrilor.snapshareup.utils.SQLiteHelper;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;
import com.norrilor.snapshareup.utils.StreamUtility;
import com.norrilor.snapshareup.utils.WebServiceUtils;
import com.norrilor.snapshareup.utils.image.ImageLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests: the app runs in Robolectric against the local server, which is started once
 * per run on the port that pom.xml gives (the app's settings point at it). Each test gets a new
 * application; the app's singletons are cleared after each test, once its background work (the
 * country list, the app's threads and AsyncTasks) is done.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	private static final Class<?>[] SINGLETONS = { SQLiteHelper.class, UserDAO.class, FavoritesDAO.class,
			MutualDAO.class, MessageDao.class, ContactDAO.class, AvatarsDAO.class, LocationDAO.class,
			SharedPreferenceUtil.class, ImageLoader.class, FileStorageController.class, AppDataController.class,
			AppData.class };

	protected static final LocalServer server = LocalServer.start(Integer.getInteger("snapshareup.test.port"));

	protected static ShareupApp app() {
		return (ShareupApp) RuntimeEnvironment.getApplication();
	}

	private final Set<Thread> threadsBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());

	@After
	public void resetApp() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return LocationDAO.getInstance(app()).isCountryListExist() && !appWorkRunning();
			}
		});
		final CountDownLatch idle = new CountDownLatch(1);
		app().runInBackground(new Runnable() {
			public void run() {
				idle.countDown();
			}
		});
		idle.await(10, TimeUnit.SECONDS);
		for (Class<?> singleton : SINGLETONS) {
			for (Field field : singleton.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
						&& field.getType() == singleton) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		Session.setActiveSession(null);
		StandInGoogleAccount.setSignedIn(false);
	}

	/**
	 * True while a thread of the app's own (a non-daemon Thread subclass such as a BackgroungTask,
	 * not a looper thread) that the test started is alive, or an AsyncTask is running.
	 */
	private boolean appWorkRunning() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass() != Thread.class && !(thread instanceof HandlerThread) && !thread.isDaemon()
					&& thread.isAlive() && !threadsBefore.contains(thread)) {
				return true;
			}
		}
		return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
	}

	/**
	 * Runs the main looper until the condition holds (background threads run meanwhile); fails
	 * after 10 s.
	 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Registers the user on the local server and gives it the id, hash and visibility the server
	 * answers.
	 */
	protected static User registerOnServer(User user) throws Exception {
		JSONObject answer = new JSONObject(StreamUtility.getJSONStringFromResponse(WebServiceUtils.registerUser(user)));
		user.setUserId(answer.getString("userId"));
		user.setUserHash(answer.getString("userHash"));
		user.setVisibility(answer.getString("visibility"));
		return user;
	}

	/**
	 * Makes the user this phone's registered user, as RegisterUserAsyncTask does.
	 */
	protected static User signIn(User user) throws Exception {
		UserDAO.getInstance(app()).addUser(registerOnServer(user));
		return user;
	}

	/**
	 * A user as the registration screen builds it.
	 */
	protected static User newUser(String name, String pin, String sex, String mobile, long dob) {
		User user = new User();
		user.setName(name);
		user.setSocialId(pin);
		user.setSex(sex);
		user.setMobileNumber(mobile);
		user.setDob(dob);
		user.setPlatform("ANDROID");
		user.setPushNotifiable("0");
		user.setStatusMessage("Hi");
		Location location = new Location();
		location.setName("Sweden");
		location.setTwoLetterCode("SE");
		location.setPhoneCode("46");
		user.setLocation(location);
		return user;
	}
}
