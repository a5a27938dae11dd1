/*
 * Tests the gesture store that links drawn gestures to apps and shortcuts. A store is loaded, user
 * gestures are added, new drawings are matched against them by similarity, and entries are
 * updated, deleted and counted. The store is also written to a file and read back by a fresh
 * instance. Each gesture is a single stroke, either a jittered parabola or a circle, so that one
 * shape matches itself and the other does not. The store file is removed before and after each
 * test so no state carries between tests.
 */
package com.almero.providers.skysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.Environment;

import com.almero.host.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

@RunWith(HostRunner.class)
public class SKYGesturesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SKYGestures gestures = new SKYGestures();

    @Before
    @After
    public void removeStoreFile() {
        // Runs both before and after each test, so a store written by one test cannot be loaded by
        // the next.
        new File(SKYGestures.GESTUREBIN_PATH).delete();
    }

    @Test
    public void keepsUserGestures() {
        // load comes before any add or match, because a store that was never loaded matches
        // nothing.
        gestures.load(context);
        SKYGestureInfo info = info(SKYGestures.TYPE_APPLICATION, "Music", curve(0));
        gestures.addSKYGesture(context, info);

        assertEquals("Music", gestures.getAllSKYGestureInfo(context, false).get(0).mTitle);
        // A parabola with half a unit of sideways jitter on its odd points still counts as similar
        // to the plain one and as its duplicate, and both checks return the stored id.
        assertEquals(info.mID, gestures.getSimilarSKYGestureInfo(context, curve(0.5f)).mID);
        assertEquals(info.mID, gestures.checkDuplicateSKYGesture(context, curve(0.5f)));
        assertEquals(info.mID, SKYGestures.getSKYGestureIDByIntentURI(context, info.mIntentURI));
        assertEquals(1, SKYGestures.getUserSKYGestureCount(context));

        info.mTitle = "Player";
        gestures.updateSKYGesture(context, info);
        // This lookup takes the id as a string, not an int.
        assertEquals("Player", gestures.getSKYGuestureInfo(context, String.valueOf(info.mID)).mTitle);

        gestures.deleteGesture(context, info);
        assertEquals(0, SKYGestures.getUserSKYGestureCount(context));
        // Once the last user gesture is gone, the full list reads as null rather than as an empty
        // list.
        assertNull(gestures.getAllSKYGestureInfo(context, false));
    }

    @Test
    public void shortcutGetsCategoryLabelOfItsIntentUri() throws Exception {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.nonLocalizedLabel = "Phone";
        // The call intent URI is registered as resolving to an activity labelled "Phone", so a
        // shortcut whose category URI is that intent gets the label as its category.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                Intent.getIntent(SKYGestures.DEFAULT_GESTURE_INTENTURI_CALL), resolveInfo);
        gestures.load(context);
        SKYGestureInfo info = info(SKYGestures.TYPE_SHORTCUT, "Mom", circle());
        info.mCategoryURI = SKYGestures.DEFAULT_GESTURE_INTENTURI_CALL;
        gestures.addSKYGesture(context, info);

        assertEquals("Phone", gestures.getSKYGuestureInfo(context, String.valueOf(info.mID)).mCategory);
        // No activity is registered for this other default intent URI, so its label resolves to an
        // empty string.
        assertEquals("", SKYGestures.getLabelFromIntentURI(context, SKYGestures.DEFAULT_GESTURE_INTENTURI_VVM));
    }

    @Test
    public void storeIsSavedAndLoadedUnderTheDataFolder() {
        gestures.load(context);
        SKYGestureInfo info = info(SKYGestures.TYPE_APPLICATION, "Music", curve(0));
        gestures.addSKYGesture(context, info);

        assertTrue(new File(Environment.getDataDirectory(),
                "data/com.almero.providers.skysettings/files/SKYGestures.bin").isFile());
        // A new instance reading the saved file must see exactly the one stored id.
        SKYGestures reloaded = new SKYGestures();
        assertTrue(reloaded.load(context));
        assertEquals(Set.of(String.valueOf(info.mID)), reloaded.getGestureEntries());
    }

    @Test
    public void unlikeGestureIsNeitherSimilarNorDuplicate() {
        gestures.load(context);
        gestures.addSKYGesture(context, info(SKYGestures.TYPE_APPLICATION, "Music", curve(0)));

        // The circle is unlike the parabola: no similar entry comes back, and the duplicate check
        // answers 0, meaning no match.
        assertNull(gestures.getSimilarSKYGestureInfo(context, circle()));
        assertEquals(0, gestures.checkDuplicateSKYGesture(context, circle()));
    }

    @Test
    public void unloadedStoreMatchesNothing() {
        // Without a load call the store has no entries, so matching and lookup both find nothing.
        assertNull(gestures.getSimilarSKYGestureInfo(context, circle()));
        assertEquals(0, gestures.checkDuplicateSKYGesture(context, circle()));
        assertNull(gestures.getSKYGuestureInfo(context, "1"));
    }

    private static SKYGestureInfo info(int type, String title, Gesture gesture) {
        SKYGestureInfo info = new SKYGestureInfo();
        info.mDefault = SKYGestures.GESTURE_USER;
        info.mType = type;
        info.mTitle = title;
        info.mScore = SKYGestures.SCORE_DEFAULT_VALUE;
        // The title is part of the intent URI, so each title gives a distinct URI, and
        // getSKYGestureIDByIntentURI can find the id from it.
        info.mIntentURI = "#Intent;component=com.almero.app.music/.MusicStarter;S.title=" + title + ";end";
        info.mGesture = gesture;
        return info;
    }

    /** A parabola, shaken sideways by jitter on every other point. */
    private static Gesture curve(float jitter) {
        ArrayList<GesturePoint> points = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // With jitter 0.5, i=1 gives the point (10.5, 1) and i=2 gives (20, 4). Even points
            // never move, and each timestamp is just the index.
            points.add(new GesturePoint(10 * i + (i % 2) * jitter, i * i, i));
        }
        return gesture(points);
    }

    private static Gesture circle() {
        ArrayList<GesturePoint> points = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Ten points on a radius of 50, spaced 0.7 rad apart and spanning 0 to 6.3 rad, a
            // little more than one full turn.
            points.add(new GesturePoint((float) (50 * Math.cos(i * 0.7)), (float) (50 * Math.sin(i * 0.7)), i));
        }
        return gesture(points);
    }

    /**
     * Each test gesture is made of a single stroke built from the given points.
     */
    private static Gesture gesture(ArrayList<GesturePoint> points) {
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        return gesture;
    }
}
