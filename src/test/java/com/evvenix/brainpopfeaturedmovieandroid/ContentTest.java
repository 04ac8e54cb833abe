/*
 * Robolectric tests of Content as it is filled from property-list dictionaries. They cover the
 * index asset shipped with the app, the basic texts, unit and topic lists, topic data with its
 * quiz, search results, viewing rights, the user's place and snapshots. All tests share the one
 * Content held by ContentManager, so setUp purges it and resets the purchase, login and trial
 * flags that canWatch reads.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentTest
{
	private Content content;

	@Before
	public void setUp()
	{
		// The singleton outlives each test. The first test still finds the index data after purge,
		// so purge leaves that data in place and clears only the state set by earlier tests.
		content = ContentManager.getInstance().content;
		content.purge();
		UpgradeManager.getInstance().hasFull = false;
		UpgradeManager.getInstance().hasExplorer = false;
		ProfileManager.getInstance().loggedIn = false;
		Global.hasFreeTrial = false;
	}

	/**
	 * Builds a dictionary from alternating keys and values; NSDictionary.put wraps the plain Java
	 * values it is given. An odd count throws on the last key.
	 */
	private static NSDictionary dict(Object... keysAndValues)
	{
		NSDictionary dict = new NSDictionary();
		for (int i = 0; i < keysAndValues.length; i += 2)
			dict.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return dict;
	}

	private static NSDictionary item(String name)
	{
		// Each entry gets its own icon, data and topics address, so a test can tell which key a
		// list reader took.
		return dict("name", name, "icon", name + ".png", "data", name + ".plist", "topics", name + "/topics.plist");
	}

	@Test
	public void indexDataShippedWithTheAppFillsTheContent()
	{
		// Expects eight subjects from the index asset. Subject 7 has the same units address as
		// science, so two subjects can share one list.
		assertEquals(8, content.subjects.size());
		assertEquals("Math", content.subjects.get(3).name);
		assertEquals("math/units.plist", content.subjects.get(3).unitsUrl);
		assertEquals("Engineering", content.subjects.get(7).name);
		assertEquals("science/units.plist", content.subjects.get(7).unitsUrl);
		assertEquals("Volcanoes", content.freeMovies.get(0).title);
		assertEquals("menu/volcanoes.png", content.freeMovies.get(0).moviePreviewIconUrl);
		// The full-access description keeps its newline and its price line; the upgrade screen
		// removes the price when it shows the text.
		assertEquals("Full Access\nEvery movie and quiz in every subject.\n$4.99 per month", content.basicContent.fullAccessSubscriptionDescription);
		assertEquals("Short animated movies for curious minds.<br/>Made by EvveNix.", content.basicContent.aboutUsText);
	}

	@Test
	public void basicTextsFollowTheirNewlineAndAmpersandRules()
	{
		// The values hold a literal backslash followed by n, and an escaped ampersand.
		NSDictionary data = dict("Android_About_Us_Text", "A &amp; B\\nC", "About_Us_URL", "", "Terms_Of_Service", "",
				"Full_Access_Subsciption_Description", "Full &amp; more\\n$4.99", "Explorer_Subsciption_Description", "E",
				"Copyright", "", "Twitter_URL", "", "Facebook_URL", "", "Upgrade_Confirmation_Text_Amazon", "", "Privacy_Policy", "P\\nQ");
		content = new Content();
		content.basicContent.setData(data);
		// Plain texts turn &amp; into & and the backslash-n pair into <br/>. The subscription
		// description gets a real newline instead.
		assertEquals("A & B<br/>C", content.basicContent.aboutUsText);
		assertEquals("Full & more\n$4.99", content.basicContent.fullAccessSubscriptionDescription);
		assertEquals("P<br/>Q", content.basicContent.privacyPolicyText);

		// Once the HTML key is present, it takes over from the plain one. Its markup and its &amp;
		// stay as written, and only backslash-n becomes <br/>.
		data.put("Android_About_Us_HTML_Text", "<b>A &amp; B</b>\\nC");
		content.basicContent.setData(data);
		assertEquals("<b>A &amp; B</b><br/>C", content.basicContent.aboutUsText);
	}

	@Test
	public void unitAndTopicListsTakeTheirDataAddresses()
	{
		// A unit list reads the "units" array and takes each entry's topics address as its data
		// address.
		content.setUnitListData(dict("units", new NSArray(item("Cells"), item("Energy"))));
		assertEquals("Energy", content.items.get(1).name);
		assertEquals("Cells/topics.plist", content.items.get(0).dataUrl);

		// A topic list replaces the earlier items instead of appending to them, and it takes each
		// entry's data address.
		content.setTopicListData(dict("topicsData", new NSArray(item("Mitosis"))));
		assertEquals(1, content.items.size());
		assertEquals("Mitosis.plist", content.items.get(0).dataUrl);
		assertEquals("Mitosis.png", content.items.get(0).iconUrl);
	}

	/**
	 * A complete topic dictionary with one related movie and one question with two answers; tests
	 * copy it and edit it to cover each rule.
	 */
	private NSDictionary topicData()
	{
		NSDictionary question = dict("Question_Text", "Q", "Question_Image_URL", "q.png", "Answer_Index", 1,
				"Answers", new NSArray(dict("Answer_Text", "A", "Answer_Image_URL", ""), dict("Answer_Text", "B", "Answer_Image_URL", "b.png")));
		return dict("ID", "42", "Movie_Title", "Mitosis", "Movie_Description", "Cells divide",
				"Default_Subject", "Math", "Default_Subject_Path", "math/units.plist", "Default_Unit", "Cells", "Default_Unit_Path", "cells.plist",
				"Movie_Menu_Image_URL", "menu.png", "Movie_Icon_URL", "icon.png", "Movie_URL", "aHR0cDovL20vcGxhaW4ubXA0",
				"Related_Topics_Data", new NSArray(item("Meiosis")), "Questions", new NSArray(question));
	}

	@Test
	public void topicDataIsRead() throws Exception
	{
		Content.Topic topic = content.new Topic();
		topic.setData(topicData());
		// ID is a string in the data but is read as an Integer.
		assertEquals(Integer.valueOf(42), topic.topicID);
		// Without an Is_Free key, the topic is expected to count as free.
		assertTrue(topic.isFree);
		// Default_Subject "Math" maps to index 3, Math's position in the subject list.
		assertEquals(3, topic.defaultSubjectIndex);
		assertEquals("cells.plist", topic.defaultUnitUrl);
		// Without a Default_Unit_Icon key, the icon stays null rather than empty.
		assertNull(topic.defaultUnitIcon);
		assertEquals("http://m/plain.mp4", topic.movieUrl);
		assertEquals("Meiosis.plist", topic.relatedMovies.get(0).dataUrl);
		assertEquals(1, topic.quiz.questions.get(0).answerIndex);
		// Each answer's Answer_Image_URL becomes its iconUrl.
		assertEquals("b.png", topic.quiz.questions.get(0).answers.get(1).iconUrl);
	}

	@Test
	public void topicFreeFlagAndMovieUrlFollowTheirRules() throws Exception
	{
		Content.Topic topic = content.new Topic();
		NSDictionary data = topicData();
		// Is_Free is compared without regard to case: "y" counts as free and "N" as not free.
		data.put("Is_Free", "y");
		// An empty Token_Video_URL leaves the Movie_URL address in use.
		data.put("Token_Video_URL", "");
		topic.setData(data);
		assertTrue(topic.isFree);
		assertEquals("http://m/plain.mp4", topic.movieUrl);

		data.put("Is_Free", "N");
		// A non-empty token value takes precedence over Movie_URL, which is still present here.
		data.put("Token_Video_URL", "OTc4QzhEOTJDOUQ1RDY5OUQ4RDdEQjlEOUJEOA==");
		topic.setData(data);
		assertFalse(topic.isFree);
		assertEquals("http://m/1.mp4", topic.movieUrl);

		// When the token path is given the same string that Movie_URL held, it produces the same
		// address.
		data.remove("Movie_URL");
		data.put("Token_Video_URL", "aHR0cDovL20vcGxhaW4ubXA0");
		topic.setData(data);
		assertEquals("http://m/plain.mp4", topic.movieUrl);
	}

	@Test
	public void searchResultsAndTerms()
	{
		// Results arrive as JSON whose entries carry name, icon_path and url, and url becomes each
		// item's data address.
		assertTrue(content.setSearchResults("{\"results\":[{\"name\":\"Mitosis\",\"icon_path\":\"m.png\",\"url\":\"m.plist\"}]}"));
		assertEquals("m.plist", content.items.get(0).dataUrl);
		// Text that is not JSON returns false and keeps the earlier results.
		assertFalse(content.setSearchResults("not json"));
		assertEquals("Mitosis", content.items.get(0).name);

		// Terms are split on ^, and the trailing separator adds no empty term.
		content.setSearchTerms("cells^energy^");
		assertEquals(Arrays.asList("cells", "energy"), content.searchTerms);
	}

	@Test
	public void whoMayWatchAMovie()
	{
		// The featured title matches without regard to case, and Volcanoes is one of the index's
		// free movies. A related movie of the featured topic is not free on its own.
		content.featuredTopic.title = "Mitosis";
		content.featuredTopic.relatedMovies = new java.util.ArrayList<Item>(Arrays.asList(new Item("Meiosis", "", "")));
		assertTrue(content.canWatch("mitosis"));
		assertTrue(content.canWatch("Volcanoes"));
		assertFalse(content.canWatch("Meiosis"));

		// Explorer also opens the featured topic's related movies, but not other topics.
		UpgradeManager.getInstance().hasExplorer = true;
		assertTrue(content.canWatch("meiosis"));
		assertFalse(content.canWatch("Plants"));

		// Login, full access and a free trial each open every movie on their own; each flag is
		// reset before the next one is tried.
		ProfileManager.getInstance().loggedIn = true;
		assertTrue(content.canWatch("Plants"));
		ProfileManager.getInstance().loggedIn = false;
		UpgradeManager.getInstance().hasFull = true;
		assertTrue(content.canWatch("Plants"));
		UpgradeManager.getInstance().hasFull = false;
		Global.hasFreeTrial = true;
		assertTrue(content.canWatch("Plants"));
	}

	@Test
	public void whereTheUserIs()
	{
		ContextDataItem context = new ContextDataItem();
		context.item = new Item("Mitosis", "m.png", "m.plist");
		context.unit = new Item("Cells", "c.png", "c.plist");
		context.subject = 3;
		// A context that is not featured returns false and builds a new current topic from the
		// item, the unit and the subject index. The units address comes from that subject's index
		// data.
		assertFalse(content.setCurrentTopic(context));
		assertEquals("Mitosis", content.currentTopic.title);
		assertEquals("math/units.plist", content.currentTopic.defaultSubjectUrl);
		assertEquals(3, content.currentSubject);
		assertEquals("c.plist", content.currentUnit.dataUrl);

		// getItemWithName skips an entry with a null name and ignores case; a null name finds
		// nothing.
		content.items.add(new Item(null, "", ""));
		content.items.add(new Item("Energy", "", "e.plist"));
		assertEquals("e.plist", content.getItemWithName("ENERGY").dataUrl);
		assertNull(content.getItemWithName(null));

		// save copies the current state into another Content, and load restores it after purge,
		// including the two items added above.
		Content snapshot = new Content();
		content.save(snapshot);
		content.purge();
		assertEquals(-1, content.currentSubject);
		content.load(snapshot);
		assertEquals("Mitosis", content.currentTopic.title);
		assertEquals("Cells", content.currentUnit.name);
		assertEquals(2, content.items.size());

		context.isFeatured = true;
		// A featured context returns true and makes currentTopic the featuredTopic object itself,
		// whose address is featured.plist. The snapshot then holds that same object, not a copy.
		assertTrue(content.setCurrentTopic(context));
		assertSame(content.featuredTopic, content.currentTopic);
		assertEquals("featured.plist", content.currentTopic.dataUrl);
		content.save(snapshot);
		assertSame(content.featuredTopic, snapshot.currentTopic);
	}

	@Test
	public void topicSnapshotsAreDeepCopies() throws Exception
	{
		// A topic snapshot copies related movies and quiz answers deeply, so edits made to the
		// source after save do not reach the copy.
		Content.Topic topic = content.new Topic();
		topic.setData(topicData());
		Content.Topic copy = content.new Topic();
		topic.save(copy);
		topic.quiz.questions.get(0).answers.get(0).text = "changed";
		assertEquals("A", copy.quiz.questions.get(0).answers.get(0).text);
		assertEquals("Meiosis", copy.relatedMovies.get(0).name);

		// load(null) is expected not to throw, and a later load of the copy restores the answer
		// text and the title.
		topic.load(null);
		topic.load(copy);
		assertEquals("A", topic.quiz.questions.get(0).answers.get(0).text);
		assertEquals("Mitosis", topic.title);
	}

	@Test
	public void quizIconsAreQueuedForPreloading() throws Exception
	{
		Content.Topic topic = content.new Topic();
		topic.setData(topicData());
		// The queue lives on the shared ContentManager, so it is cleared to keep this test apart
		// from the others.
		ContentManager.getInstance().preloadQueue.clear();
		topic.loadQuiz();
		// The question image is queued first, then each answer image; the first answer's empty
		// image address is left out.
		assertEquals(Arrays.asList("q.png", "b.png"), ContentManager.getInstance().preloadQueue);
	}
}
