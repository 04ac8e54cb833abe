/*
 * Holds the app's browsing state parsed from property-list dictionaries and search JSON: subjects,
 * free movies, about and terms text, the current list of units, topics or search results, and the
 * selected subject, unit and topic. setIndexData fills the shared index data, setUnitListData,
 * setTopicListData and setSearchResults each replace the items list, and Topic.setData parses one
 * movie with its related movies and quiz. Topic and Content each offer load and save methods that
 * copy state into or out of another instance, rebuilding lists with copy constructors, while the
 * featured topic is passed by reference. canWatch decides access by movie title, combining these
 * lists with trial, login and upgrade flags held by other managers.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import com.dd.plist.Base64;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The current content for something the user is using
 *
 */
public class Content
{
	/**
	 * Filled by setSearchTerms, which replaces this list with a new one rather than refilling it.
	 */
	public List<String> searchTerms  = new ArrayList<String>();

	/**
	 * One subject slot, filled by setSubjectsData with a units URL from the index data and a name
	 * that Global gives for the slot's position.
	 */
	public class Subject
	{
		public String unitsUrl = null;
		public String name = null;
	}
	
	/**
	 * Site text and links, read from the index dictionary when setIndexData runs.
	 */
	public class BasicContent
	{
		public String aboutUsText;
		public String aboutUsUrl;
		public String copyright;
		public String termsOfService;
		public String fullAccessSubscriptionDescription;
		public String explorerSubscriptionDescription;
		public String twitterUrl;
		public String facebookUrl;
		public String upgradeText;
		public String privacyPolicyText;
		
		/**
		 * Apart from the HTML about-us key, each key is read with toString and no null check, so
		 * each one must be present in the dictionary.
		 */
		public void setData(NSDictionary data)
		{
			// Parse about us text -- replacing newlines with the html line break
			NSObject oh = data.objectForKey("Android_About_Us_HTML_Text");
			if (oh != null)
			{
				 // The HTML variant gets only the literal backslash-n to <br/> replacement. The
				 // plain fallback also turns &amp; back into &.
				 aboutUsText = oh.toString().replace("\\n", "<br/>");
			}
			else
			{
				aboutUsText =data.objectForKey("Android_About_Us_Text").toString().replace("\\n", "<br/>").replace("&amp;", "&");
			}
			aboutUsUrl = data.objectForKey("About_Us_URL").toString();
			termsOfService = data.objectForKey("Terms_Of_Service").toString();
			fullAccessSubscriptionDescription = data.objectForKey("Full_Access_Subsciption_Description").toString();
			explorerSubscriptionDescription = data.objectForKey("Explorer_Subsciption_Description").toString();
			// The subscription descriptions turn the literal backslash-n pair into a real newline,
			// unlike the <br/> used for the about-us and privacy text.
			fullAccessSubscriptionDescription = fullAccessSubscriptionDescription.replace("\\n", "\n").replace("&amp;", "&");
			explorerSubscriptionDescription = explorerSubscriptionDescription.replace("\\n", "\n").replace("&amp;", "&");
			copyright = data.objectForKey("Copyright").toString();
			twitterUrl = data.objectForKey("Twitter_URL").toString();
			facebookUrl = data.objectForKey("Facebook_URL").toString();
			upgradeText = data.objectForKey("Upgrade_Confirmation_Text_Amazon").toString();
			privacyPolicyText = data.objectForKey("Privacy_Policy").toString();
			// The privacy text only gets the backslash-n to <br/> replacement; &amp; is left as it
			// is.
			privacyPolicyText = privacyPolicyText.replace("\\n", "<br/>");
		}
	}
	
	/**
	 * One quiz answer: its text and an icon URL that loadQuiz queues for preloading when it is not
	 * empty.
	 */
	public class Answer
	{
		public String text = null;
		public String iconUrl = null;
		
		Answer(String n, String i)
		{
			text = n;
			iconUrl = i;
		}
		/**
		 * Copy constructor, used when Question copies its answer list.
		 */
		Answer(Answer answer)
		{
			text = answer.text;
			iconUrl = answer.iconUrl;
		}
	}
	
	
	public class Question
	{
		public String text = null;
		public String iconUrl = null;
		/**
		 * Holds the Answer_Index number read by Topic.setData.
		 */
		public int answerIndex;
		public ArrayList<Answer> answers;
		
		Question()
		{
			answers = new ArrayList<Answer>();
		}
		
		/**
		 * Deep copy: each Answer is copied too, so editing the copy's answers leaves the source
		 * unchanged.
		 */
		Question(Question question)
		{
			text = question.text;
			iconUrl = question.iconUrl;
			answerIndex = question.answerIndex;
			answers = new ArrayList<Answer>();
			for (int i = 0; i < question.answers.size(); i++)
			{
				Answer answer = question.answers.get(i);
				answers.add(new Answer(answer));
			}
		}
	}
	
	/**
	 * Wrapper for a topic's questions; Topic.purge nulls the list but keeps this object.
	 */
	public class Quiz
	{
	   ArrayList<Question> questions = new ArrayList<Question>();

	   Quiz()
	   {
	   }
	}
	
	/**
	 * One movie, filled from a topic plist by setData, from a free-movie entry by
	 * setFreeMoviesData, or from a context item by setCurrentTopic.
	 */
	public class Topic
	{
		public boolean isFeatured = false;
		public boolean isFree = false;
		public String movieUrl;
		public String title;
		public String description;
		public String movieDescription;
		public String longDescription;
		public String moviePreviewIconUrl = null;
		public String iconUrl = null;
		public String defaultSubjectName = null;
		public String defaultSubjectUrl = null;
		public String defaultUnitName = null;
		public String defaultUnitUrl = null;
		public String defaultUnitIcon = null;
		public String dataUrl = null;
		/**
		 * Stays null when the plist has no ID key, which an int field could not express.
		 */
		public Integer topicID;
		public Quiz quiz = new Quiz();
		public ArrayList<Item> relatedMovies;
		/**
		 * -1 means no subject; purge restores this value.
		 */
		public int defaultSubjectIndex = -1;
		
		/**
		 * Queues every non-empty question and answer icon URL with ContentManager for preloading;
		 * it reads the quiz built by setData and changes nothing in it.
		 */
		public void loadQuiz()
		{
		    for (int i = 0; i < quiz.questions.size(); i++)
		    {
		        Question question = quiz.questions.get(i);
		        if (!Global.isEmpty(question.iconUrl))
		        {
		            ContentManager.getInstance().addToPreloading(question.iconUrl);
		        }
		        for (int j = 0; j < question.answers.size(); j++)
		        {
		            Answer answer = question.answers.get(j);
		            if (!Global.isEmpty(answer.iconUrl))
		            {
		                ContentManager.getInstance().addToPreloading(answer.iconUrl);
		            }
		        }
		    }
		}
		
		/**
		 * Replaces this topic with a deep copy of the source: purge first, then every field, new
		 * Item copies of the related movies and new Question copies of the quiz. A null source
		 * leaves this topic purged, with topicID untouched.
		 */
		public void load(Topic topic)
		{
			purge();
			if (topic == null)
			{
				return;
				
			}		
			topicID = topic.topicID;
			isFeatured = topic.isFeatured;
			isFree = topic.isFree;
			movieUrl = topic.movieUrl;
			title = topic.title;
			description = topic.description;
			movieDescription = topic.movieDescription;
			longDescription = topic.longDescription;
			iconUrl = topic.iconUrl;
			dataUrl = topic.dataUrl;
			moviePreviewIconUrl = topic.moviePreviewIconUrl;
			defaultUnitName = topic.defaultUnitName;
			defaultUnitUrl = topic.defaultUnitUrl;
			defaultUnitIcon = topic.defaultUnitIcon;
			defaultSubjectName = topic.defaultSubjectName;
			defaultSubjectUrl = topic.defaultSubjectUrl;
			defaultSubjectIndex = topic.defaultSubjectIndex;
			
			// Always rebuilt, so after load relatedMovies is non-null even when the source had
			// none.
			relatedMovies = new ArrayList<Item>();
			if (topic.relatedMovies != null)
			{
				for (int i = 0; i < topic.relatedMovies.size(); i++)
				{
					relatedMovies.add(new Item(topic.relatedMovies.get(i)));
				}
			}
			
			quiz = new Quiz();
			if (topic.quiz != null)
			{
				if (topic.quiz.questions != null)
				{
					for (int i = 0; i < topic.quiz.questions.size(); i++)
					{
						Question question = topic.quiz.questions.get(i);
						quiz.questions.add(new Question(question));
					}
				}
			}

		}
		
		/**
		 * Mirror of load: purges the target, then writes this topic's fields and deep copies into
		 * it. It reads relatedMovies and quiz.questions directly, so both lists need to exist on
		 * this topic, as they do after setData or load.
		 */
		public void save(Topic topic)
		{
			topic.purge();
			
			topic.isFree = isFree;
			topic.isFeatured = isFeatured;
			topic.movieUrl = movieUrl;
			topic.title = title;
			topic.description = description;
			topic.movieDescription = movieDescription;
			topic.longDescription = longDescription;
			topic.iconUrl = iconUrl;
			topic.dataUrl = dataUrl;
			topic.moviePreviewIconUrl = moviePreviewIconUrl;
			topic.defaultUnitName = defaultUnitName;
			topic.defaultUnitUrl = defaultUnitUrl;
			topic.defaultUnitIcon = defaultUnitIcon;
			topic.defaultSubjectName = defaultSubjectName;
			topic.defaultSubjectUrl = defaultSubjectUrl;
			topic.defaultSubjectIndex = defaultSubjectIndex;
			topic.topicID = topicID;
			// A fresh Quiz is needed because the target's purge left its question list null.
			topic.quiz = new Quiz();
			
			// purge() left the target without a related movies list
			topic.relatedMovies = new ArrayList<Item>();
			for (int i = 0; i < relatedMovies.size(); i++)
			{
				topic.relatedMovies.add(new Item(relatedMovies.get(i)));
			}
			
			
			for (int i = 0; i < quiz.questions.size(); i++)
			{
				Question question = quiz.questions.get(i);
				topic.quiz.questions.add(new Question(question));		
			}
		}

		
		/**
		 * The lists are cleared before being dropped, so any other holder of the same list object
		 * also sees it empty.
		 */
		public void purge()
		{
			isFeatured = false;
			isFree = false;
			movieUrl = null;
			title = null;
			description = null;
			movieDescription = null;
			longDescription = null;
			iconUrl = null;
			dataUrl = null;
			moviePreviewIconUrl = null;
			defaultUnitName = null;
			defaultUnitUrl = null;
			defaultUnitIcon = null;
			defaultSubjectName = null;
			defaultSubjectUrl = null;
			defaultSubjectIndex = -1;

			
			if (relatedMovies != null)
			{
				relatedMovies.clear();
				relatedMovies = null;
			}
			
			// The Quiz object is kept but its list becomes null, so later readers must recreate
			// it, as setData does. topicID is not reset here. A second purge finds it null.
			if (quiz != null && quiz.questions != null)
			{
				quiz.questions.clear();
				quiz.questions = null;
			}
			
		}
		
		/**
		 * Topic initialization.
		*/
		Topic()
		{
		}
		
		/**
		 * Parses one topic plist. The related-movie and question lists are reused and cleared when
		 * present, otherwise created, so a purged topic can be filled again.
		 */
		public void setData(NSDictionary data) throws IOException
		{
			// Get the topic ID
			NSObject o = data.objectForKey("ID");
			if (o != null)
			{
				topicID = Integer.parseInt(o.toString());
			}
			
			// A missing Is_Free key counts as free; otherwise only Y, in any case, marks the topic
			// free.
			o = data.objectForKey("Is_Free");
			if (o == null)
			{
			    isFree = true;
			}
			else
			{
                isFree = o.toString().equalsIgnoreCase("Y");
			}
			
			// Set the topic title
			title =  data.objectForKey("Movie_Title").toString();
			
			// Set the topic description
			description =  data.objectForKey("Movie_Description").toString();
			
			// Default subject name and url 
			if (defaultSubjectName == null || defaultSubjectUrl == null || defaultUnitName == null || defaultUnitUrl == null)
			{
				// Runs only when one of the four default names or paths is unset, so defaults set
				// earlier are kept. For example, setCurrentTopic sets all four when its context
				// item has both a unit and a subject.
				defaultSubjectName =  data.objectForKey("Default_Subject").toString();
				defaultSubjectIndex = Global.getSubjectIndexForName(defaultSubjectName);
				defaultSubjectUrl =  data.objectForKey("Default_Subject_Path").toString();
				defaultUnitName =  data.objectForKey("Default_Unit").toString();
				defaultUnitUrl =  data.objectForKey("Default_Unit_Path").toString();
				// Cleared first so that a plist without Default_Unit_Icon does not leave an icon
				// from an earlier value.
				defaultUnitIcon = null;
				if (data.objectForKey("Default_Unit_Icon") != null)
				{
					defaultUnitIcon = data.objectForKey("Default_Unit_Icon").toString();
				}
			}
				
			// Movie menu icon url
			moviePreviewIconUrl =  data.objectForKey("Movie_Menu_Image_URL").toString();
							
			// Movie icon url
			iconUrl =  data.objectForKey("Movie_Icon_URL").toString();

			
			// Movie url
			o =  data.objectForKey("Movie_URL");
			if (o == null)
			{
				movieUrl = null;
			}
			else
			{
				// Movie_URL holds a Base64 text; the decoded bytes become a String in the platform
				// default charset.
				movieUrl =  new String(Base64.decode(o.toString()));
			}
			String encrypted = null;
			if (data.objectForKey("Token_Video_URL") != null)
		    {
				encrypted = data.objectForKey("Token_Video_URL").toString();
		    }
			// When Token_Video_URL decodes to a non-null URL it replaces the Movie_URL value; when
			// decoding returns null the Base64 URL stays.
			if (encrypted != null)
			{
				String encryptedUrl = decryptMovieUrl(encrypted); 
				if (encryptedUrl != null)
				{
				    movieUrl = encryptedUrl;
				}
			}
			
			// Load the related movies
			if (relatedMovies == null)
			{
				relatedMovies = new ArrayList<Item>();
			}
			else
			{
				relatedMovies.clear();
			}
			// Related_Topics_Data is optional; when it is absent count stays 0 and relatedMovies
			// ends up empty.
			NSArray relatedMoviesData = (NSArray)(data.objectForKey("Related_Topics_Data"));
			int count = 0;
			if (relatedMoviesData != null)
			{
				count = relatedMoviesData.count();
			}	
			for (int i = 0; i < count; i++)
			{
				NSDictionary dict = (NSDictionary)relatedMoviesData.objectAtIndex(i);
				// Each entry supplies name, icon and data keys, which become the Item's name, icon
				// URL and data URL.
				Item movie = new Item( dict.objectForKey("name").toString(), dict.objectForKey("icon").toString(), dict.objectForKey("data").toString());
				relatedMovies.add(movie);
			}
			
			// Load and parse the quiz

			if (quiz == null)
			{
				quiz = new Quiz();
			}
			
			// Either branch leaves an empty question list before parsing, whatever purge or an
			// earlier setData left behind.
			if (quiz.questions == null)
			{
				quiz.questions = new ArrayList<Question>();
			}
			else
			{
				quiz.questions.clear();
			}
						
			// Questions has no null guard here, so this key is required.
			NSArray questionsData = (NSArray)(data.objectForKey("Questions"));
			for (int i = 0; i < questionsData.count(); i++)
			{
				Question question = new Question();
				
				// Set the question
				NSDictionary dict = (NSDictionary)questionsData.objectAtIndex(i);
				question.text =  dict.objectForKey("Question_Text").toString();
				question.iconUrl =  dict.objectForKey("Question_Image_URL").toString();
				// Answer_Index must be a plist number: it is cast, not parsed from text.
				question.answerIndex =((NSNumber) dict.objectForKey("Answer_Index")).intValue();

				// Set the question's answers
				NSArray answersData = (NSArray)(dict.objectForKey("Answers"));
				for (int j = 0; j < answersData.count(); j++)
				{
					NSDictionary dictAnswer = (NSDictionary)answersData.objectAtIndex(j);
					Answer answer = new Answer( dictAnswer.objectForKey("Answer_Text").toString(), dictAnswer.objectForKey("Answer_Image_URL").toString());
					question.answers.add(answer);				
				}
				
				quiz.questions.add(question);
			}	
		}
	}

	/**
	 * Checks in order: free trial, login, full upgrade, the featured title, the featured topic's
	 * related movies under the explorer upgrade, then the free-movie list. It returns true at the
	 * first match. Titles compare ignoring case, so "Photosynthesis" matches a featured title of
	 * "PHOTOSYNTHESIS".
	 */
	public boolean canWatch(String title)
	{
		// If this is a free trial, the user can always watch, so run
		if (Global.hasFreeTrial)
		{
			return true;
		}
		
		
		// User is logged in, so they can watch regardless of fee
		if (ProfileManager.getInstance().loggedIn)
		{
			return true;
		}
		
		// The full upgrade means the user can watch everything, so run
		if (UpgradeManager.getInstance().hasFull)
		{
			return true;
		}

		// If this is the current featured topic, they can watch, so run
		if (featuredTopic != null)
		{
			if (title.equalsIgnoreCase(featuredTopic.title))
			{
				return true;
			}
		}
		
		// With the explorer upgrade the user can watch the movies
		// related to the featured topic.
		if (UpgradeManager.getInstance().hasExplorer)
		{
	        // Only the featured topic's related movies unlock here, matched by Item name.
	        for (int i = 0; i < featuredTopic.relatedMovies.size(); i++)
	        {
	            Item movie = featuredTopic.relatedMovies.get(i);
	            if (movie.name.equalsIgnoreCase(title))
	            {
	                return true;
	            }
	        }
		}
		
        // Run through and see if it is a free topic
        if (freeMovies != null)
        {
            // freeMovies stays null until setFreeMoviesData has run.
            for (int i = 0; i < freeMovies.size(); i++)
            {
                Topic movie = freeMovies.get(i);
                if (title.equalsIgnoreCase(movie.title))
                {
                    return true;
                }
            }
        }
        
        
        // If all of these fail, then we cannot watch the movie, so
        // return false.
        return false;
		
	}

	/**
	 * List of subjects
	*/
	public ArrayList<Subject> subjects;
	
	/**
	 * Current list of units, topics or search results
	*/
	public ArrayList<Item> items;

	/**
	 * List of free movies
	*/
	public ArrayList<Topic> freeMovies;

	/**
	 * Current subject index
	*/
	public int currentSubject;
	
	/**
	 * Current data for selected unit
	*/
	public Item currentUnit;
	
	/**
	 * Current topic data
	*/
	public Topic currentTopic;

	/**
	 * Featured topic data
	*/
	public Topic featuredTopic = new Topic();
	
	/**
	 * Basic content data
	*/
	public BasicContent basicContent = new BasicContent();

	/**
	 * Initialization 
	*/
	Content()
	{
		// Only these two lists are created here; freeMovies stays null until setFreeMoviesData
		// runs.
		subjects = new ArrayList<Subject>();
		items = new ArrayList<Item>();
	}
	
	/**
	 * Writes this content's browsing state into another Content: items and the current unit as
	 * Item copies, the subject index, and the current topic. Subjects, free movies and basic
	 * content are not copied.
	 */
	public void save(Content content)
	{
		content.purge();
		
		for (int i = 0; i < items.size(); i++)
		{
			Item item = items.get(i);
			content.items.add(new Item(item));
		}
		
		content.currentUnit =  currentUnit == null ? null : new Item(currentUnit);
		
		content.currentSubject = currentSubject;
		
		// This instance's featuredTopic is handed over as the same object; any other topic gets
		// its own deep copy through Topic.load.
		if (currentTopic == featuredTopic)
		{
			content.currentTopic = featuredTopic;
		}
		else if (currentTopic == null)
		{
			content.currentTopic = null;
		}
		else
		{
			content.currentTopic = new Topic();
			content.currentTopic.load(currentTopic);
		}
	}
	
	/**
	 * Mirror of save: this content takes the items, unit, subject index and current topic of the
	 * source.
	 */
	public void load(Content content)
	{
		purge();
		
		for (int i = 0; i < content.items.size(); i++)
		{
			Item item = content.items.get(i);
			items.add(new Item(item));
		}
		
		currentUnit =  content.currentUnit == null ? null : new Item(content.currentUnit);
		
		currentSubject = content.currentSubject;
		
		// The match is by identity with this instance's featuredTopic, so that topic stays shared
		// rather than copied.
		if (content.currentTopic == featuredTopic)
		{
			currentTopic = featuredTopic;
		}
		else if (content.currentTopic == null)
		{
			currentTopic = null;
		}
		else
		{
			currentTopic = new Topic();
			currentTopic.load(content.currentTopic);
		}
	}
	
	/**
	 * Clears only the browsing selection; subjects, free movies, the featured topic, basic content
	 * and search terms stay. currentSubject becomes -1.
	 */
	public void purge()
	{
		items.clear();
		currentTopic = null;
		currentUnit = null;
		currentSubject = -1;
	}
	
	/**
	 * Returns the first item whose name matches ignoring case, skips items with null names, and
	 * returns null when nothing matches.
	 */
	public Item getItemWithName(String name)
	{
		for (int i = 0; i < items.size(); i++)
		{
			Item item = items.get(i);
			if (item.name != null)
			{
				if (item.name.equalsIgnoreCase(name))
				{
					return item;
				}
			}
			
		}
		return null;
	}
	
	/**
	 * Sets the current subject
	*/
	public void setCurrentSubject(int subjectIndex)
	{
		// The index must lie within subjects, because the log line looks up that subject's name.
		currentSubject = subjectIndex;
		Logger.write("BwainPOPHistory", "setting subject to " + subjects.get(currentSubject).name + ".");
	}
	
	/**
	 * Sets the current unit
	*/
	public void setCurrentUnit(Item unit)
	{
		// Stores a fresh Item built from the three fields, so later changes to the caller's item
		// do not show here.
		currentUnit = new Item(unit.name, unit.iconUrl, unit.dataUrl);
		Logger.write("BwainPOPHistory", "setting unit to " + unit.name + ".");
	}
	
	public void setCurrentTopicToFeatured()
	{
		// featuredTopic itself becomes the current topic, so the dataUrl and flag below are
		// written onto the shared featured object.
		currentTopic = featuredTopic;
		currentTopic.dataUrl = DeviceManager.getFeaturedPlist();
		currentTopic.isFeatured = true;
	}
	
	
	/**
	 * Sets the current topic, along with its subject and unit
	 * when the context item has them.
	 * Returns true if the featured topic was selected.
	*/
	public boolean setCurrentTopic(ContextDataItem contextItem)
	{
		if (contextItem.isFeatured)
		{
			setCurrentTopicToFeatured();
			return true;
		}
		else
		{
			// The new topic starts with only its data URL, icon and title; the rest comes later
			// from Topic.setData, which keeps these context defaults when all four are set.
			currentTopic = new Topic();
			currentTopic.dataUrl = contextItem.item.dataUrl;
			currentTopic.iconUrl = contextItem.item.iconUrl;
			currentTopic.title = contextItem.item.name;
			if (contextItem.unit != null)
			{
				currentTopic.defaultUnitName = contextItem.unit.name;
				currentTopic.defaultUnitUrl = contextItem.unit.dataUrl;
				currentTopic.defaultUnitIcon = contextItem.unit.iconUrl;
				// Goes through the ContentManager's content rather than this object; the two are
				// the same only when this is the manager's instance.
				ContentManager.getInstance().content.setCurrentUnit(contextItem.unit);
			}
			// A subject value of -1 marks a context item without a subject.
			if (contextItem.subject != -1)
			{
				currentTopic.defaultSubjectName = subjects.get(contextItem.subject).name;
				currentTopic.defaultSubjectIndex = contextItem.subject;
				currentTopic.defaultSubjectUrl = subjects.get(contextItem.subject).unitsUrl;
				ContentManager.getInstance().content.setCurrentSubject(contextItem.subject);
			}
			return false;
		}
	}
	
	/**
	 * Returns null for null or empty input, the Base64-decoded text when it starts with http, and
	 * otherwise reads that text as hex pairs.
	 */
	private String decryptMovieUrl(String encrypted) throws IOException
	{
		if (encrypted == null)
		{
			return null;
		}
		
		if (encrypted.length() == 0)
		{
			return null;
		}
	
		String encodedData = new String(Base64.decode(encrypted));
		if (encodedData.startsWith("http"))
		{
			return encodedData;
		}
		
		// The length is halved with integer division, so a trailing odd digit is ignored.
		char letters[] = new char[encodedData.length()/2];
	
		// Each character is stored as two hex digits: (255 - code + index) mod 256
		for (int i = 0; i < encodedData.length()/2; i++)
		{
			// Example: the pair 9F at position 2 gives 255 - 159 = 96, plus 2 makes character code
			// 98.
			int tempChar = 255 - Integer.parseInt(encodedData.substring(i*2, (i*2)+2), 16);
			tempChar += i;
			// The modulo only matters when the position pushes the sum past 255: the pair 00 at
			// position 3 gives 258, which wraps to 2.
			letters[i] = (char)((tempChar)%256);
		}
	
		String url = "";
		for (int i = 0; i < letters.length; i++)
		{
			url += Character.toString(letters[i]);
		}
		return url;
	}
	
	
	/**
	 * Set index data
	 * @param data
	 */
	public void setIndexData(NSDictionary data)
	{
		// A null dictionary leaves all index data unchanged.
		if (data == null)
		{
			return;
		}
		// Subjects, then free movies, then basic content, each reading its own keys from the same
		// dictionary.
		setSubjectsData(data);
		setFreeMoviesData(data);
		basicContent.setData(data);
	}
	
	/**
	 * Rebuilds subjects with one entry per element of the Subjects array; the name comes from
	 * Global by slot position, not from the array.
	 */
	public void setSubjectsData(NSDictionary data)
	{
		// Add the subjects
		NSArray subjectsData = (NSArray)(data.objectForKey("Subjects"));
		if (subjects == null)
		{
			subjects = new ArrayList<Subject>();
		}
		else
		{
			subjects.clear();
		}
		// Index into the subjects data for each subject slot
		String indices[] = "0,1,2,3,4,5,6,0".split(",");
		for (int i = 0; i < subjectsData.count(); i++)
		{
			Subject subj = new Subject();
			// Slot i takes the units URL at position indices[i], so slot 7 reuses the URL at
			// position 0; the table covers eight slots.
			subj.unitsUrl = subjectsData.objectAtIndex(Integer.parseInt(indices[i])).toString();
			subj.name = Global.getSubjectName(i);
			subjects.add(subj);
		}
	}
	
	/**
	 * Rebuilds freeMovies as bare Topics holding only title, data URL, icon and preview icon;
	 * canWatch matches against their titles.
	 */
	public void setFreeMoviesData(NSDictionary data)
	{
		// Add the free movies
		NSArray freeMoviesData = (NSArray)(data.objectForKey("Free_Movies_Data"));
		if (freeMovies == null)
		{
			freeMovies = new ArrayList<Topic>();
		}
		else
		{
			freeMovies.clear();
		}
		for (int i = 0; i < freeMoviesData.count(); i++)
		{
			Topic movie = new Topic();
			NSDictionary dict = (NSDictionary)freeMoviesData.objectAtIndex(i);
			movie.title = dict.objectForKey("name").toString();
			movie.dataUrl = dict.objectForKey("data").toString();
			movie.iconUrl = dict.objectForKey("icon").toString();
			movie.moviePreviewIconUrl = dict.objectForKey("Movie_Menu_Image_URL").toString();
			freeMovies.add(movie);
		}
	}
	

	/**
	 * Set unit list data
	 * @param data
	 */
	public void setUnitListData(NSDictionary data)
	{
		// Add the units
		items.clear();
		// For units, the topics key, not data, becomes the Item's data URL.
		NSArray unitsData = (NSArray)(data.objectForKey("units"));
		for (int i = 0; i < unitsData.count(); i++)
		{
			NSDictionary dict = (NSDictionary)unitsData.objectAtIndex(i);
			Item item = new Item( dict.objectForKey("name").toString(), dict.objectForKey("icon").toString(), dict.objectForKey("topics").toString());
			items.add(item);
		}
	}
	
	/**
	 * Set topic list data
	 * @param data
	 */
	public void setTopicListData(NSDictionary data)
	{

		// Add the topics
		items.clear();
		// Topic entries use the name, icon and data keys, and this list replaces whatever units or
		// results items held.
		NSArray topicsData = (NSArray)(data.objectForKey("topicsData"));
		for (int i = 0; i < topicsData.count(); i++)
		{
			NSDictionary dict = (NSDictionary)topicsData.objectAtIndex(i);
			Item item = new Item( dict.objectForKey("name").toString(), dict.objectForKey("icon").toString(), dict.objectForKey("data").toString());
			items.add(item);
		}
	}
	
	/**
	 * Set content search results
	 * @param results
	 */
	public boolean setSearchResults(String results)
	{
		JSONObject o;
		try
		{
			o = new JSONObject(results);
			JSONArray resultsData = o.getJSONArray("results");
			// items is cleared only after the text parses and has a results array. A failure on a
			// later entry leaves the entries added so far and returns false.
			items.clear();
			for (int i = 0; i < resultsData.length(); i++)
			{
				JSONObject obj = resultsData.getJSONObject(i);
				Item item = new Item(obj.getString("name"), obj.getString("icon_path"), obj.getString("url"));
				items.add(item);
			}
		}
		catch (Exception e)
		{
			o = null;
			e.printStackTrace();
		}

		// o is set to null in the catch, so the result is true only when every entry parsed.
		return (o != null) ? true : false;
	}

	public void setSearchTerms(String terms)
	{
		// split takes a regex, so the caret is escaped: "cells^atoms" gives two terms, trailing
		// empty pieces are dropped, and an empty string gives one empty term.
		String[] temp = terms.split("\\^");
		if (searchTerms != null)
		{
			searchTerms.clear();
			searchTerms = null;
		}
		searchTerms = new ArrayList<String>(temp.length);
		for (String str : temp)
		{
			searchTerms.add(str);
		}
	}
	
}
