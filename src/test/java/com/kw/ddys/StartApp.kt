/*
 * Boots the app from its manifest and checks that its single launcher activity is WelcomeActivity.
 * It launches through that activity, waits until the hub shows every tab title plus further text,
 * then prints the visible texts and saves a PNG of the screen. Native graphics mode makes the
 * drawn bitmap hold real pixels.
 */
package com.kw.ddys

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.kw.ddys.ui.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): boots the app from its manifest, starts the launcher activity (the welcome) with the
 * backend stand-in running, agrees to its privacy dialog, prints the hub's visible text and writes target/launcher.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun launcherShowsItsFourTabs() {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails the test if the manifest declares no launcher activity or more than one.
        val launcher = app.packageManager.queryIntentActivities(main, 0).single().activityInfo.name
        assertEquals(WelcomeActivity::class.java.name, launcher)
        val activity = launchApp(main.setClassName(app, launcher))
        val root = activity.window.decorView
        val tabs = app.resources.getStringArray(R.array.main_tab_title).toList()
        // More texts than tab titles means content beyond the tab bar has appeared.
        idleUntil { visibleTexts(root).containsAll(tabs) && visibleTexts(root).size > tabs.size }
        Thread.sleep(300)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()

        val texts = visibleTexts(root)
        println("== ${activity.javaClass.name}: visible text ==")
        texts.forEach { println(it) }
        val png = File("target/launcher.png")
        // The decor view must already be laid out, since createBitmap rejects a width or height of
        // zero.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screen written to ${png.absolutePath} ==")
        assertTrue(texts.containsAll(tabs))
    }
}
