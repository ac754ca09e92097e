/*
 * Tests the knowledge tab of the home screen, the testimonials page from the home menu, and the
 * tab's cached categories when the server can't be reached. The tab's views are found through the
 * KnowListFragment in the home activity's fragment manager.
 */
package com.kw.ddys.content

import android.widget.EditText
import com.garravio.base.ui.widgets.MainTabView
import com.kw.ddys.R
import com.kw.ddys.ui.WebActivity
import com.kw.ddys.ui.pub.SearchActivity
import com.kw.ddys.ui.yuesao.KnowListFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.dalmezo.util.PreferenceUtil
import org.robolectric.Shadows.shadowOf

/** The knowledge tab; mothers' testimonials. */
class KnowledgeTest : ContentBase() {

    @Test
    fun knowledgeTabListsCategoriesArticlesOpensOneAndSearches() {
        val index = launch()
        // The tab is chosen by position, child 1 of mainTabView, and clicked directly.
        index.findViewById<MainTabView>(R.id.mainTabView).getChildAt(1).performClick()
        // A lambda rather than a value: the fragment and its view may not exist yet, so each poll
        // looks them up again.
        val know = { index.supportFragmentManager.fragments.firstOrNull { it is KnowListFragment }?.view }
        idleUntil { know()?.let { visibleTexts(it).contains("孕早期饮食要点") } == true }
        assertTrue(visibleTexts(know()!!).containsAll(listOf("孕期", "月子", "育儿")))

        clickIn(know()!!, "产检时间表")
        val article = shadowOf(index).nextStartedActivity
        assertEquals(WebActivity::class.java.name, article.component!!.className)
        // The article's Option under "extra" must carry its title and a url argument ending in
        // a/ArticleShow/2.html.
        val option = article.getSerializableExtra("extra") as SingleFragmentActivity.Option
        assertEquals("产检时间表", option.title)
        assertTrue(option.args.toMap()["url"].toString().endsWith("a/ArticleShow/2.html"))

        clickIn(know()!!, "搜索孕育知识")
        val search: SearchActivity = next(index)
        search.findViewById<EditText>(R.id.etName).setText("黄疸")
        waitText(search, "新生儿黄疸护理")
        // Searching 黄疸 must show the matching article and drop the others, such as 孕早期饮食要点.
        assertTrue(texts(search).none { it.contains("孕早期饮食要点") })
    }

    @Test
    fun testimonialsOpenFromTheHomeMenu() {
        val index = launch()
        click(index, "宝妈心声")
        val comments = next<SingleFragmentActivity>(index)
        waitText(comments, "王阿姨非常专业")
        assertTrue(texts(comments).contains("乐乐妈妈"))
    }

    @Test
    fun offlineTheKnowledgeTabShowsTheCategoriesLastLoaded() {
        val first = launch()
        first.findViewById<MainTabView>(R.id.mainTabView).getChildAt(1).performClick()
        // First waits until the categories are saved under ArticleCategoryResponse. It then points
        // BaseUrlKey at an unreachable local address, so the second launch can only show the saved
        // categories.
        idleUntil { PreferenceUtil.getString("ArticleCategoryResponse").isNotEmpty() }
        PreferenceUtil.setString("BaseUrlKey", "http://127.0.0.1:9/")
        val offline = launch()
        offline.findViewById<MainTabView>(R.id.mainTabView).getChildAt(1).performClick()
        val know = { offline.supportFragmentManager.fragments.firstOrNull { it is KnowListFragment }?.view }
        idleUntil { know()?.let { visibleTexts(it).containsAll(listOf("孕期", "月子", "育儿")) } == true }
    }
}
