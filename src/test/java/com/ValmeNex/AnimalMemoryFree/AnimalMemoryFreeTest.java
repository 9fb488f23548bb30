/*
 * Robolectric tests drive the real AnimalMemoryFree activity with taps, key events, focus changes
 * and lifecycle calls, then read the game view's private fields by reflection to check the
 * outcome. Before each test, launch builds and resumes the activity and hands the view a bitmap
 * surface through AnimalMemoryFreeStart.show. After each test, stop destroys whichever surface is
 * current. Helpers such as turnUp and matchPair wait through await, which advances the main looper
 * and sleeps in turn, so the game's own thread and the sound clock make progress. Played sounds
 * are recognised by the resource offset that launch's DataSource transform puts into each data
 * source.
 */
package com.ValmeNex.AnimalMemoryFree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.ads.AdView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class AnimalMemoryFreeTest {

	/**
	 * Kept so tests can change focus, pause, resume and recreate the same activity; show re-reads
	 * the activity and view from it.
	 */
	private ActivityController<AnimalMemoryFree> controller;
	private AnimalMemoryFree activity;
	private AnimalMemoryFreeView view;
	/**
	 * Replaced whenever a test hands the view a new surface, so stop always destroys the one last
	 * handed in.
	 */
	private AnimalMemoryFreeStart.BitmapSurface surface;

	@Before
	public void launch() throws Exception {
		// A played sound is known by where it lies in the packaged resources.
		DataSource.setFileDescriptorTransform((fd, offset) -> "sound@" + offset);
		// setup carries the activity through create, start and resume before show hands the view
		// its surface.
		controller = Robolectric.buildActivity(AnimalMemoryFree.class).setup();
		show();
	}

	/**
	 * Must follow any recreate or new build, because activity and view are fetched afresh; window
	 * focus is given only after the surface is in place.
	 */
	private void show() throws Exception {
		activity = controller.get();
		view = (AnimalMemoryFreeView) activity.findViewById(R.id.animalMemory);
		surface = AnimalMemoryFreeStart.show(activity);
		controller.windowFocusChanged(true);
	}

	@After
	public void stop() {
		view.surfaceDestroyed(surface);
	}

	/**
	 * Returns the field's live value, so an array read here changes along with the game; copy it
	 * to keep a snapshot. A missing name or a refused access becomes an AssertionError, which
	 * fails the test.
	 */
	@SuppressWarnings("unchecked")
	private <T> T field(String name) {
		try {
			Field f = AnimalMemoryFreeView.class.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private int state() {
		return view.getThread().getCurrState();
	}

	/**
	 * tileStates holds one Boolean per tile position on the board.
	 */
	private boolean up(int tile) {
		return this.<Boolean[]>field("tileStates")[tile];
	}

	/** Waits at most 5 s, letting the main looper and the sound clock run meanwhile. */
	private void await(BooleanSupplier condition) throws InterruptedException {
		// Each round idles 10 ms of looper time and sleeps 10 ms of real time, so a condition that
		// stays false fails after about 5 s, or roughly 250 rounds.
		long end = System.nanoTime() + 5_000_000_000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	private void tap(Rect r) {
		// Only a down event is sent, at the centre of the bounds, with down and event times of
		// zero.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
	}

	private void tapTile(int tile) {
		tap(this.<Rect[]>field("animalBounds")[tile]);
	}

	private void turnUp(int tile) throws InterruptedException {
		tapTile(tile);
		// The tile reading up is not enough: the wait also needs doFlip to read 0 before the
		// helper returns.
		await(() -> up(tile) && this.<Integer>field("doFlip") == 0);
	}

	private void startLevel(int level) {
		// menuBounds is indexed by level, 0 to 2, which these tests use interchangeably with EASY
		// and MEDIUM.
		tap(this.<Rect[]>field("menuBounds")[level]);
	}

	/** The tile that holds the same animal as the given one, or, with same false, another animal. */
	private int partner(int tile, boolean same) {
		// Only the first six tiles are searched, which covers the easy board. For example, with
		// animals 3,1,3,… and tile 0, same true gives 2 and same false gives 1; if nothing fits,
		// an AssertionError is thrown.
		int[] animals = field("animals");
		for (int i = 0; i < 6; i++) {
			if (i != tile && (animals[i] == animals[tile]) == same) {
				return i;
			}
		}
		throw new AssertionError();
	}

	private void matchPair(int tile) throws InterruptedException {
		// Snapshot taken before the taps, so the wait ends only when exactly one more match has
		// been counted.
		int matches = view.matchInt;
		turnUp(tile);
		tapTile(partner(tile, true));
		await(() -> view.matchInt == matches + 1);
	}

	private void assertPlaying(int sound) throws Exception {
		// Besides audioRunning, the player's data source must equal the string built from the
		// offset of that sound's raw resource.
		assertTrue(this.<Boolean>field("audioRunning"));
		try (AssetFileDescriptor fd = activity.getResources().openRawResourceFd(this.<int[]>field("sounds")[sound])) {
			assertEquals(DataSource.toDataSource("sound@" + fd.getStartOffset()),
					shadowOf(this.<MediaPlayer>field("mp")).getDataSource());
		}
	}

	private void pressBack() {
		// Both a down and an up event are dispatched, as a real key press produces.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void launchShowsGameViewBannerAndLevelMenu() throws Exception {
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		assertEquals(AnimalMemoryFreeView.MENU, state());
		Rect easy = this.<Rect[]>field("menuBounds")[0];
		// Waiting for a fresh frame ensures the menu has been drawn before the pixel is read.
		surface.awaitFrames(1);
		assertEquals(0xFF2E7D32, surface.screen.getPixel(easy.left + 10, easy.centerY()));

		// A surface that is not ready yet hands out no canvas; the game draws once it is.
		stop();
		surface = new AnimalMemoryFreeStart.BitmapSurface(view.getWidth(), view.getHeight()) {
			int locks = 0;

			@Override
			public Canvas lockCanvas(Rect dirty) {
				Canvas canvas = super.lockCanvas(dirty);
				// The first three locks return null; from the fourth on, the real canvas is
				// returned.
				return ++locks <= 3 ? null : canvas;
			}
		};
		view.surfaceCreated(surface);
		surface.awaitFrames(2);
		// awaitFrames returns quietly when it times out, so the frame count is checked explicitly.
		assertTrue(surface.frames >= 2);
	}

	@Test
	public void levelsStartShuffledBoardsWithEveryAnimalTwice() throws Exception {
		// Tiles per board for levels 0 to 2; counts has room for animal ids 0 to 11.
		int[] sizes = {6, 12, 24};
		for (int level = 0; level <= 2; level++) {
			pressBack();
			startLevel(level);
			assertEquals(AnimalMemoryFreeView.PLAYING, state());
			int[] counts = new int[12];
			for (int i = 0; i < sizes[level]; i++) {
				assertFalse(up(i));
				counts[this.<int[]>field("animals")[i]]++;
			}
			int pairs = 0;
			for (int count : counts) {
				// Each animal must appear zero times or twice, and the pairs must cover the whole
				// board, e.g. easy has 6 tiles and so 3 pairs.
				assertTrue(count == 0 || count == 2);
				pairs += count / 2;
			}
			assertEquals(sizes[level] / 2, pairs);
			assertEquals(0, view.matchInt + view.attemptsInt);
		}
	}

	@Test
	public void pairStaysUpCountsAndPlaysItsSound() throws Exception {
		startLevel(AnimalMemoryFreeView.EASY);
		int second = partner(0, true);
		int other = partner(0, false);
		matchPair(0);
		assertEquals(1, view.attemptsInt);
		assertPlaying(this.<int[]>field("animals")[0]);

		// Taps while the sound plays, and on a face-up tile, do nothing.
		tapTile(other);
		assertEquals(0, (int) this.<Integer>field("cardsShown"));
		await(() -> !this.<Boolean>field("audioRunning"));
		tapTile(second);
		assertEquals(0, (int) this.<Integer>field("cardsShown"));
		assertTrue(up(0) && up(second) && !up(other));
		assertEquals(1, view.matchInt);
	}

	@Test
	public void differentAnimalsTurnBackDownAfterAboutASecond() throws Exception {
		startLevel(AnimalMemoryFreeView.EASY);
		int other = partner(0, false);
		// Needs a tile that is neither 0 nor other. If the first tile not matching other is 0
		// itself, 0's match is used, which also differs from other.
		int third = partner(other, false) == 0 ? partner(0, true) : partner(other, false);
		turnUp(0);
		tapTile(other);
		await(() -> view.attemptsInt == 1);
		long shown = System.nanoTime();

		// With two tiles up another tap does nothing.
		tapTile(third);
		assertFalse(up(third));
		await(() -> !up(0) && !up(other) && this.<Integer>field("cardsShown") == 0);
		// Over 0.9 s must pass between the second tile turning up and both tiles going back down.
		assertTrue(System.nanoTime() - shown > 900_000_000L);
		assertEquals(0, view.matchInt);
	}

	@Test
	public void lastPairWinsStoresTheBestAndATapGoesBackToTheMenu() throws Exception {
		// Taken before the level starts, so the elapsed whole seconds bound the score from below;
		// e.g. 4 s allows 996 to 1000.
		long begun = System.nanoTime();
		startLevel(AnimalMemoryFreeView.EASY);
		// Tiles already turned up as partners are skipped. Each new pair waits for the previous
		// match sound to end, because taps during a sound are ignored.
		for (int tile = 0; tile < 6; tile++) {
			if (!up(tile)) {
				await(() -> !this.<Boolean>field("audioRunning"));
				matchPair(tile);
			}
		}
		assertEquals(AnimalMemoryFreeView.PLAYING, state());
		// Right after the last match the state is still PLAYING; WINNER comes later.
		await(() -> state() == AnimalMemoryFreeView.WINNER);
		long seconds = (System.nanoTime() - begun) / 1_000_000_000L;
		int score = view.scoreInt;
		assertTrue(score >= 1000 - seconds && score <= 1000);
		assertPlaying(AnimalMemoryFreeView.END);
		assertEquals(score, activity.getSharedPreferences("MyGamePreferences", 0).getInt("EasyScore", 0));
		Rect picture = this.<Drawable>field("highScore").getBounds();
		surface.awaitFrames(2);
		assertEquals(0xFFE53935, surface.screen.getPixel(picture.centerX(), picture.centerY()));

		// A tap goes back to the menu once the cheer ends.
		tap(picture);
		// The first tap lands while the cheer plays and changes nothing.
		assertEquals(AnimalMemoryFreeView.WINNER, state());
		await(() -> !this.<Boolean>field("audioRunning"));
		tap(picture);
		assertEquals(AnimalMemoryFreeView.MENU, state());
	}

	@Test
	public void newLaunchReadsTheBestScoresBack() throws Exception {
		// commit writes synchronously, so the new launch can read the scores back.
		activity.getSharedPreferences("MyGamePreferences", 0).edit()
				.putInt("EasyScore", 700).putInt("MediumScore", 500).putInt("HardScore", 300).commit();
		stop();
		controller = Robolectric.buildActivity(AnimalMemoryFree.class).setup();
		show();
		assertArrayEquals(new int[] {700, 500, 300},
				new int[] {view.easyScoreInt, view.mediumScoreInt, view.hardScoreInt});
	}

	@Test
	public void backGoesFromAGameToTheMenuAndFromTheMenuOut() throws Exception {
		startLevel(AnimalMemoryFreeView.MEDIUM);
		pressBack();
		assertEquals(AnimalMemoryFreeView.MENU, state());
		assertFalse(activity.isFinishing());
		pressBack();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutOpensThroughItsActionShowsLinksAndCloses() throws Exception {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("About", menu.getItem(0).getTitle());
		assertTrue(activity.onOptionsItemSelected(menu.getItem(0)));
		// The started intent is resolved through the package manager, to prove it reaches About.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(About.class.getName(),
				activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

		About about = Robolectric.buildActivity(About.class, intent).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.email)).getUrls()[0].getURL().startsWith("mailto:"));
		assertTrue(((TextView) about.findViewById(R.id.donate)).getUrls()[0].getURL().startsWith("http"));
		assertTrue(((TextView) about.findViewById(R.id.freesound)).getText().toString().contains("freesound"));
		about.findViewById(R.id.aboutClose).performClick();
		await(about::isFinishing);

		// Leaving with Back instead ends the screen's thread too.
		ActivityController<About> back = Robolectric.buildActivity(About.class, intent).setup();
		back.get().onBackPressed();
		back.pause().stop().destroy();
		// Passes once no live thread's class is nested inside About.
		await(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getClass().getEnclosingClass() == About.class));
	}

	@Test
	public void pauseTurnsAHalfPairDownInItsGridPlaceAndResumeGoesOn() throws Exception {
		startLevel(AnimalMemoryFreeView.EASY);
		// Before the first tap the clock has not started, so leaving banks no time.
		controller.windowFocusChanged(false);
		assertEquals(0L, (long) this.<Long>field("passedTime"));
		controller.windowFocusChanged(true);
		// Copied, because the field returns the live rectangle.
		Rect grid = new Rect(this.<Rect[]>field("animalBounds")[0]);
		turnUp(0);
		controller.windowFocusChanged(false);
		// After focus loss, tile 0 must be face down, and its bounds and both drawables' bounds
		// must be back at the grid rectangle.
		assertFalse(up(0));
		assertEquals(grid, this.<Rect[]>field("animalBounds")[0]);
		assertEquals(grid, this.<Drawable[]>field("tileImages")[0].getBounds());
		assertEquals(grid, this.<Drawable[]>field("animalImages")[0].getBounds());

		controller.windowFocusChanged(true);
		// The same tile must turn up again normally after focus returns.
		turnUp(0);
	}

	@Test
	public void leavingHidesTheBannerWhichShowsAgainAfterResume() throws Exception {
		View banner = activity.findViewById(R.id.adView);
		// The banner starts hidden and shows after a while; pausing hides it at once, and after
		// resume it stays hidden until it shows again.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		await(() -> banner.getVisibility() == View.VISIBLE);
		controller.pause();
		assertEquals(View.INVISIBLE, banner.getVisibility());
		controller.resume();
		controller.windowFocusChanged(true);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		await(() -> banner.getVisibility() == View.VISIBLE);
	}

	@Test
	public void saveAndRestoreBringBackTheGame() throws Exception {
		startLevel(AnimalMemoryFreeView.EASY);
		int second = partner(0, true);
		int other = partner(0, false);
		matchPair(0);
		await(() -> !this.<Boolean>field("audioRunning"));
		turnUp(other);
		// Copied, because the live array is replaced when the activity is recreated.
		int[] animals = Arrays.copyOf(this.<int[]>field("animals"), 6);
		// Losing focus banks the time played; saving must not bank it again.
		controller.windowFocusChanged(false);
		long passed = field("passedTime");

		stop();
		// recreate runs the activity through saving and restoring its state.
		controller.recreate();
		show();
		assertEquals(AnimalMemoryFreeView.PLAYING, state());
		assertEquals(AnimalMemoryFreeView.EASY, (int) this.<Integer>field("level"));
		assertArrayEquals(animals, Arrays.copyOf(this.<int[]>field("animals"), 6));
		for (int i = 0; i < 6; i++) {
			// Only tile 0 and its match come back face up; the half pair on other does not.
			assertEquals(i == 0 || i == second, up(i));
		}
		assertEquals(1, view.matchInt);
		assertEquals(1, view.attemptsInt);
		assertTrue(passed > 0);
		// An unchanged value shows that restoring did not bank the played time a second time.
		assertEquals(passed, (long) this.<Long>field("passedTime"));
	}
}
