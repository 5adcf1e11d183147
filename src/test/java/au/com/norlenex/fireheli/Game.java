package au.com.norlenex.fireheli;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Test helper: starts HeliControl as the menus do and plays the device's part, the surface
 * callbacks, the accelerometer and the clock, stepping the game thread one frame at a time.
 */
class Game {
	static final int WIDTH = 800;
	static final int HEIGHT = 480;

	final ActivityController<HeliControl> controller;
	final HeliControl activity;
	final HeliView view;
	final HeliView.HeliThread thread;
	final ShadowSurfaceView.FakeSurfaceHolder holder;
	final Sensor accelerometer;

	/** Builds HeliControl with the intent that the picker sends, then creates its surface. */
	Game(Intent intent) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		controller = Robolectric.buildActivity(HeliControl.class, intent).setup();
		activity = controller.get();
		view = activity.findViewById(R.id.motion);
		thread = view.getThread();
		holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
		view.surfaceCreated(holder);
		holder.emitSurfaceChanged(0, WIDTH, HEIGHT);
		// Physics starts 100 ms after the start.
		step(100);
	}

	static Intent intent(int difficulty, int vehicle) {
		return new Intent().putExtra("au.com.norlenex.difficulty", difficulty)
				.putExtra("au.com.norlenex.vehicle", vehicle);
	}

	/** Moves the clock on and waits until the game thread has run its frame for that time. */
	void step(long millis) {
		synchronized (holder) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		}
		long now = ShadowSystem.currentTimeMillis();
		// Only the running, won and ended states step. This class runs on Robolectric's clock,
		// so the wait is bounded by a count rather than by time.
		int mode = (int) get("mMode");
		for (int i = 0; i < 10_000_000 && (mode == 4 || mode == 5 || mode == 7)
				&& (long) get("mLastTime") < now; i++) {
			Thread.yield();
		}
		// Taking the lock after the frame makes all of its writes visible here.
		synchronized (holder) {
			// nothing: acquiring is enough
		}
	}

	void run(long millis, long frame) {
		for (long t = 0; t < millis; t += frame) {
			step(frame);
		}
	}

	void touch(int action, float x) {
		view.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				action, x, HEIGHT / 2f, 0));
	}

	void tilt(float y) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {0, y, 0}).setTimestamp(1).build());
	}

	/** Sets game state under the thread's lock, as the thread itself would. */
	void with(Runnable change) {
		synchronized (holder) {
			change.run();
		}
	}

	void stop() {
		view.surfaceDestroyed(holder);
	}

	Object get(String name) {
		return field(thread, name);
	}

	double num(String name) {
		return ((Number) get(name)).doubleValue();
	}

	float[][] terrain() {
		return (float[][]) get("terrain");
	}

	void set(String name, Object value) {
		try {
			Field f = HeliView.HeliThread.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(thread, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
