/*
 * Collects the fixed strings the cloud layer uses to reach its content services: request URL
 * templates for apps, sessions, search, suggestions, lineups, live TV and streaming listings, plus
 * HTTP header names, JSON field names for reading replies, YouTube and URL-shortener endpoints and
 * country codes. The search, lineup and channel templates are BASE_URL plus a core path and query,
 * with '~' marking each value the literal leaves open, such as query text, lineup provider,
 * country or an id. Every field is a compile-time constant, so the Java compiler copies its value
 * into each class that uses it, and editing one here means rebuilding those classes too.
 */
package com.welrirel.sc2015.cloud;

/**
 * Interface to keep all the constants and URLs.
 */
public interface URLConstants {
	
	
	/**
	 * Image host root, kept apart from BASE_URL; it uses plain http and ends with '/', so a
	 * relative path can be appended without adding a slash.
	 */
	public static final String BASE_IMAGE_URL = "http://assets.tv-portal.example/";

	
	//PRODUCTION URLS-----------------------------------
	public static final String APPS = "https://api.tv-portal.example/v2/application?sort=application[categories[sortOrder:asc]]";
    public static final String APPS_GET_SESSION_KEY = "https://api.tv-portal.example/v2/auth/createSession?apiKey=YOUR_API_KEY";
    /**
     * Shared prefix of the search, lineup and channel templates below; it ends with '/' so each
     * template appends a core path such as 'assets-sharp/search' directly.
     */
    public static final String BASE_URL = "http://search.tv-portal.example/sd/sharp/cores/";
    
    /**
     * Mixed TV and streaming search: scheduleTypeFilter decodes to (OVD | LINEAR), the provider
     * list is quoted exact names joined by ' | ', and limit=63 with offset=0 asks for the first 63
     * hits, while q, lineupProvider and country are left as '~'.
     */
    public static final String SEARCH = BASE_URL + "assets-sharp/search?scheduleTypeFilter=%28OVD%20%7C%20LINEAR%29&fl=*,relevantSchedules&lineupProvider=~&viewList=searchPopular&q=~&limit=63&offset=0&hdContent=false&country=~&ovdProvider=%22Amazon.com%22%20%7C%20%22CinemaNow%22%20%7C%20%22Hulu%22%20%7C%20%22Netflix%22%20%7C%20%22VUDU%22%20%7C%20%22YouTube%22&targetLang=en";
    /**
     * Type-ahead query: qf lists the fields matched against q (title, cast names, directors,
     * genres and three keyword kinds), capped at 10 suggestions.
     */
    public static final String AUTO_SEARCH = BASE_URL +"assets-sharp/autoSuggest?qf=title,cast.name,directors,genres,keywords.mood,keywords.subject,keywords.theme&q=~&limit=10&offset=0&targetLang=en";
    /**
     * Same value as BASE_URL under its own name; ZIP_CODE below still builds on BASE_URL directly.
     */
    public static final String ZIP_BASE_URL = BASE_URL;
    
    /**
     * Unlike SEARCH, the encoded filters here carry '%25' for each '%', so %2528 decodes once to
     * %28 and a second time to '('; the trailing '&~' leaves a whole parameter slot open rather
     * than a single value.
     */
    public static final String BY_URL = BASE_URL+"assets-sharp/search?q=*:*&platform=mobile&scheduleTypeFilter=%2528OVD%2520%257C%2520LINEAR%2529&fl=title,contentType,sharpGenres,preferredMenuImage&lineupProvider=~&ovdProvider=VUDU*%2520%257C%2520Hulu*%2520%257C%2520CinemaNow&country=~&limit=150&~";
    /**
     * Lineup lookup: the query matches lineups whose postalCodes contain the first '~', or lineups
     * with no postal codes at all (*:* minus any postalCodes), filtered to one country and
     * returning only name and id, the two fields ZipHit holds.
     */
    public static final String ZIP_CODE = BASE_URL +"lineups-sharp/search?q=postalCodes:~%20OR%20(*:*%20-postalCodes:*)&fl=name,id&fq=country:~";
    /**
     * Cast and director lists ask for up to 2500 hits with fl limited to one field, so each hit
     * carries just cast or just directors; DIRECTOR also sets targetLang=en, ACTOR does not.
     */
    public static final String ACTOR =  BASE_URL +"assets-sharp/search?q=*:*&platform=mobile&scheduleTypeFilter=%2528OVD%2520%257C%2520LINEAR%2529&fl=cast&ovdProvider=VUDU*%2520%257C%2520Hulu*%2520%257C%2520CinemaNow&lineupProvider=~&country=~&limit=2500";
    public static final String DIRECTOR =  BASE_URL +"assets-sharp/search?q=*:*&platform=mobile&scheduleTypeFilter=%2528OVD%2520%257C%2520LINEAR%2529&fl=directors&ovdProvider=VUDU*%2520%257C%2520Hulu*%2520%257C%2520CinemaNow&lineupProvider=~&limit=2500&country=~&targetLang=en";
    /**
     * Live TV grid: tvGuideStartTime, lineupProvider and country are open, viewList=tvGuide
     * selects the grid view, and limit=50 with offset=0 fetches the first page of 50.
     */
    public static final String LIVE_TV_GUIDE = BASE_URL +"assets-sharp/search?scheduleTypeFilter=LINEAR&fl=*,images,relevantSchedules&tvGuideStartTime=~&lineupProvider=~&viewList=tvGuide&q=*:*&limit=50&offset=0&hdContent=false&country=~&targetLang=en";
    /**
     * The similar and detail variants take an asset id in similarTo=~ or id=~; the detail one also
     * requests the nls field, read with KEY_NLS.
     */
    public static final String LIVE_TV_GUIDE_SIMILAR =  BASE_URL +"assets-sharp/search?scheduleTypeFilter=LINEAR&fl=*,images,relevantSchedules&lineupProvider=~&viewList=similar&similarTo=~&limit=10&offset=0&hdContent=false&country=~&targetLang=en";
    public static final String LIVE_TV_GUIDE_DETAIL =  BASE_URL +"assets-sharp/search?scheduleTypeFilter=LINEAR&fl=*,images,relevantSchedules,nls&lineupProvider=~&viewList=detailView&id=~&limit=50&offset=0&hdContent=false&country=~&targetLang=en";
    /**
     * Same query as LIVE_TV_GUIDE plus genreFilter=~ for the chosen genre and a fixed
     * genreFilterSet listing nine genres.
     */
    public static final String LIVE_TV_GUIDE_GENRE =  BASE_URL +"assets-sharp/search?scheduleTypeFilter=LINEAR&fl=*,images,relevantSchedules&tvGuideStartTime=~&lineupProvider=~&viewList=tvGuide&q=*:*&limit=50&offset=0&hdContent=false&country=~&targetLang=en&genreFilter=~&genreFilterSet=%22action%22%20%7C%20%22comedy%22%20%7C%20%22drama%22%20%7C%20%22kids%22%20%7C%20%22news%22%20%7C%20%22sports%22%20%7C%20%22scifi%22%20%7C%20%22reality%22%20%7C%20%22westerns%22";
    /**
     * Channel list for one lineup: q=lineupId:~ takes the lineup id, with limit=5000 and only the
     * prgSvc.id and channel fields returned.
     */
    public static final String LIVE_TV_CHANNEL_NAMES = BASE_URL +"channels-sharp/search?fl=prgSvc.id,channel&q=lineupId:~&limit=5000"; 
    
    /**
     * Streaming guide: scheduleTypeFilter=OVD keeps OVD entries only, and providers are matched by
     * prefix wildcards (Amazon.com*, Hulu* and so on) rather than SEARCH's quoted exact names;
     * limit=10 gives pages of ten.
     */
    public static final String STREAMING = BASE_URL + "assets-sharp/search?scheduleTypeFilter=OVD&fl=*,images,relevantSchedules&viewList=streamingGuide&q=*:*&limit=10&offset=0&hdContent=false&country=~&targetLang=en&ovdProvider=Amazon.com*%20%7C%20CinemaNow*%20%7C%20Hulu*%20%7C%20Netflix*%20%7C%20VUDU*%20%7C%20YouTube*";
    public static final String STREAMING_SIMILAR = BASE_URL + "assets-sharp/search?scheduleTypeFilter=OVD&fl=*,images,relevantSchedules&viewList=similar&similarTo=~&limit=10&offset=0&hdContent=false&country=~&targetLang=en&ovdProvider=Amazon.com*%20%7C%20CinemaNow*%20%7C%20Hulu*%20%7C%20Netflix*%20%7C%20VUDU*%20%7C%20YouTube*";
    /**
     * Ends with genreFiltersSet=~, the parameter named by URL_ADD_GENRE, whereas
     * LIVE_TV_GUIDE_GENRE uses genreFilter plus a fixed genreFilterSet list.
     */
    public static final String STREAMING_GENRE = BASE_URL + "assets-sharp/search?scheduleTypeFilter=OVD&fl=*,images,relevantSchedules&viewList=streamingGuide&q=*:*&limit=10&offset=0&hdContent=false&country=~&targetLang=en&ovdProvider=Amazon.com*%20%7C%20CinemaNow*%20%7C%20Hulu*%20%7C%20Netflix*%20%7C%20VUDU*%20%7C%20YouTube*&genreFiltersSet=~";
    /**
     * Repeats the provider list of the other streaming templates, so adding or removing a provider
     * means editing all four strings.
     */
    public static final String STREAMING_DETAIL = BASE_URL + "assets-sharp/search?scheduleTypeFilter=OVD&fl=*,images,relevantSchedules&viewList=detailView&id=~&limit=10&offset=0&hdContent=false&country=~&ovdProvider=Amazon.com*%20%7C%20CinemaNow*%20%7C%20Hulu*%20%7C%20Netflix*%20%7C%20VUDU*%20%7C%20YouTube*&targetLang=en";
    
    
    
    //Adding extra ones for url fields
    public static final String URL_ADD_GENRE = "genreFiltersSet";
    /**
     * Parameter names that also appear inside the templates above (genreFiltersSet in
     * STREAMING_GENRE, ovdProvider in the search and streaming ones), so a rename has to be made
     * in both places.
     */
    public static final String URL_OVD_PROVIDER = "ovdProvider";
    
    //Name of all the headers key used in the API's
    public static final String HEADER_KEY_1 = "X-Platform";
    /**
     * HTTP header names; HTTP compares header names without regard to case, so only their spelling
     * matters to the server.
     */
    public static final String HEADER_KEY_2= "X-AAS-SessionKey";
    
    //keys related to the API	
    public static final String KEY_APPLICATIONS = "applications";
    /**
     * JSON field names read from replies; JSON keys are case-sensitive, so KEY_TAGS 'TAGS' and
     * KEY_URI 'URI' must keep their upper case while the rest stay camel or lower case.
     */
    public static final String KEY_APPLICATION = "application";
    public static final String KEY_APPLICATION_ID = "applicationId";
    public static final String KEY_HIT_TYPE = "hitType";
    public static final String KEY_NAME = "name";
    public static final String KEY_CATEGORIES = "categories";
    public static final String KEY_BUILD_NUMBER ="buildNumber";
    public static final String KEY_STATUS = "status";
    public static final String KEY_CONTENT_DETAILS = "contentDetails";
    public static final String KEY_CONTENT_TYPE = "contentType";
    /**
     * Parts of an ISO 8601 duration as YouTube reports it in contentDetails: 'PT4M13S' is the 'PT'
     * prefix, 4 before 'M' for minutes and 13 before 'S' for seconds, 253 seconds in all, with 'H'
     * marking hours when present.
     */
    public static final String KEY_TIME_SUFFIX = "PT";
    public static final String KEY_TIME_H = "H";
    public static final String KEY_TIME_M = "M";
    public static final String KEY_TIME_S = "S";
    
    
    public static final String KEY_META_DATA = "metadata";
    public static final String KEY_DESCRIPTIONS = "descriptions";
    public static final String KEY_EN = "en";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_SNIPPET ="snippet";
    public static final String KEY_DEFAULT ="default";
    public static final String KEY_URL = "url";
    public static final String KEY_HIGH = "high";
    /**
     * KEY_YOUTUBE_ID and KEY_ID are both 'id', and KEY_URL and KEY_IMAGE_URL are both 'url'; each
     * name labels a different JSON object, so changing one value leaves the other as it is.
     */
    public static final String KEY_YOUTUBE_ID = "id";
    public static final String KEY_RATING = "rating";
    /**
     * Same text, 'title', as KEY_TITLE.
     */
    public static final String KEY_VIDEO_NAME = "title";
    public static final String KEY_VIDEO_DURATION = "duration";
    
    public static final String KEY_GUID ="guid";
    public static final String KEY_RUNTIME = "runTime";
    public static final String KEY_TERMS = "terms";
    public static final String KEY_KEY = "key";
    public static final String KEY_CAST = "cast";
    public static final String KEY_RELEVANT_SCHEDULES = "relevantSchedules";
    public static final String KEY_HOST = "host";
    public static final String KEY_ID = "id";
    public static final String KEY_PRG_SVC_ID = "prgSvcId";
    public static final String KEY_IMAGES = "images";
    public static final String KEY_IMAGE_FILES = "imageFiles";
    public static final String KEY_IMAGE_URL = "url";     
    public static final String KEY_SHARP_GENRES="sharpGenres";
    public static final String KEY_DIRECTORS = "directors";
    public static final String KEY_PERSONID="personId";
    public static final String KEY_NUMBER="number";
    public static final String KEY_VALUE="value";
    public static final String KEY_TYPE="type";
    public static final String KEY_START_TIME = "startTime";
    public static final String KEY_END_TIME = "endTime";
    public static final String KEY_SESSION = "session";
    public static final String KEY_SESSION_KEY = "sessionKey";
    
    /**
     * responseHeader, queryId, hitCount and hits name parts of a search reply; ZipCodeModel keeps
     * queryId, hitCount and the hits list.
     */
    public static final String KEY_RESPONSE_HEADER="responseHeader";
    public static final String KEY_Q_TIME="QTime";
    public static final String KEY_QUERY_ID="queryId";
    public static final String KEY_HIT_COUNT ="hitCount";
    public static final String KEY_HITS = "hits";
    public static final String KEY_RANK = "rank";
    public static final String KEY_ICONIC = "iconic";
    public static final String KEY_PROVIDER_UID = "providerUid";
    public static final String KEY_PROVIDER_CID = "providerCid";
    public static final String KEY_STARTING_PRICE = "startingPrice";
    public static final String KEY_ALT_SYN_NUM = "altSynNum";
    public static final String KEY_SYN_NUM = "synNum";
    public static final String KEY_LANG = "lang";
    public static final String KEY_PROGRAM_TYPE = "progType";
    public static final String KEY_SERIES_SUMMARY = "seriessummary";
    public static final String KEY_OVD_TYPE = "ovdType";
    public static final String KEY_SCORE = "score";
    public static final String KEY_CALL_SIGN = "callSign";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_EPISODE_INFO = "episodeInfo";
    public static final String KEY_FIELD = "field";
    public static final String KEY_GROUPS = "groups";
    public static final String KEY_ITEMS = "items";
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_NLS = "nls";
    public static final String KEY_OFFSET = "offset";
    public static final String KEY_PREFERRED_DETAILED_IMAGE = "preferredDetailedImage";
    public static final String KEY_PREFERRED_MENU_IMAGE = "preferredMenuImage";
    public static final String KEY_PRG_SVC = "prgSvc";
    public static final String KEY_ROLE = "role";
    public static final String KEY_SEASON = "season";
    public static final String KEY_TAGS = "TAGS";
    public static final String KEY_THUMBNAILS = "thumbnails";
    public static final String KEY_TITLE = "title";
    public static final String KEY_URI = "URI";
    public static final String KEY_V6 = "v6";
    public static final String KEY_VERSION = "version";
    
    
    
    /**
     * Google URL shortener endpoint, outside BASE_URL and with no query string.
     */
    public static final String GOOGLE_URL_SHORTNER ="https://www.googleapis.com/urlshortener/v1/url";
    
    /**
     * YouTube Data API v3 video list: part asks for id, snippet and contentDetails, matching
     * KEY_YOUTUBE_ID, KEY_SNIPPET and KEY_CONTENT_DETAILS, and chart=mostPopular with
     * maxResults=50 returns at most 50 popular videos.
     */
    public static final String YOUTUBE_VIDEOS ="https://www.googleapis.com/youtube/v3/videos?part=id,snippet,contentDetails&chart=mostPopular&maxResults=50&key=YOUR_YOUTUBE_API_KEY";
    
    
    /**
     * ISO 3166-1 alpha-3 codes for the United States, Mexico and Canada.
     */
    public static final String COUNTRY_USA = "USA";
    public static final String COUNTRY_MEXICO = "MEX";
    public static final String COUNTRY_CANADA = "CAN";
    
    /**
     * Watch-page prefix; a YouTube video id goes right after 'v=' to form the play address.
     */
    public static final String YOUTUBE_PREFIX_PLAY_URL = "https://www.youtube.com/watch?v=";
    
}
