/*
 * Turns JSON responses from the cloud service into the app's model objects: zip code hits, TV
 * guide grid lists, programme detail with schedules, app lists, channel maps, search suggestions,
 * cast and director lists. Several entry points (parseSimilar, getSearchResult, getByGridList)
 * feed a "hits" array into getTVGuide, which can also filter and rank by a country rank key and
 * collapse equal ranks through sortForAllGenre. parseDetails reads one hit and hands its schedules
 * to the TV or streaming schedule parser. parseAppsList builds AppModel entries and orders them by
 * walking priorityAppsArray recursively in getAppsSorted. Absent or null keys are mostly skipped,
 * while a value of the wrong JSON type raises JSONException out of the public method.
 */
package com.welrirel.sc2015.cloud;

import com.welrirel.sc2015.R;
import com.welrirel.sc2015.SCApplication;
import com.welrirel.sc2015.cloud.model.AppModel;
import com.welrirel.sc2015.cloud.model.ByActors;
import com.welrirel.sc2015.cloud.model.GridShows;
import com.welrirel.sc2015.cloud.model.RelevantSchedules;
import com.welrirel.sc2015.cloud.model.SearchTVOrStreaming;
import com.welrirel.sc2015.cloud.model.TVStreamingDetail;
import com.welrirel.sc2015.cloud.model.ZipCodeModel;
import com.welrirel.sc2015.cloud.model.ZipHit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No per-response state is kept on the instance; the only field, priorityAppsArray, is read by
 * getAppsSorted and never written.
 */
public class SCCloudParser implements URLConstants {

	/**
	 * Category order used by getAppsSorted, which matches each entry as a substring of an app's
	 * type string; parseAppsList builds that string from category names with non-letters stripped,
	 * so "TV & Music" becomes "TVMusic" and can match here.
	 */
	String[] priorityAppsArray = { "Popular", "TVMusic", "NewsMedia",
			"SocialLife", "Games", "Utilities" };

	/**
	 * Copies queryId and hitCount as strings and turns each element of "hits" into a ZipHit in
	 * array order; with no "hits" key the model is returned with only the top-level fields set.
	 */
	public ZipCodeModel getZipCodeModel(JSONObject json) throws JSONException {

		ZipCodeModel zipCode = new ZipCodeModel();

		if (json.has("queryId") && !json.isNull("queryId")) {
			zipCode.setQueryId(json.getString("queryId"));
		}
		if (json.has("hitCount") && !json.isNull("hitCount")) {
			zipCode.setHitCount(json.getString("hitCount"));
		}
		if (json.has("hits") && !json.isNull("hits")) {

			JSONArray jsonArr = json.getJSONArray("hits");

			int size = jsonArr.length();

			for (int i = 0; i < size; i++) {

				ZipHit zipHit = new ZipHit();

				JSONObject js = jsonArr.getJSONObject(i);

				if (js.has("hitType") && !js.isNull("hitType")) {
					zipHit.setHitType(js.getString("hitType"));
				}
				if (js.has("name") && !js.isNull("name")) {
					zipHit.setName(js.getString("name"));
				}
				if (js.has("id") && !js.isNull("id")) {
					zipHit.setId(js.getString("id"));
				}
				// Every hit is added, even one with none of the three fields present, so the hit
				// list length equals the JSON array length.
				zipCode.addHit(zipHit);
			}
		}
		return zipCode;
	}

	/**
	 * Builds one GridShows per hit. A non-empty rankCountry turns on rank filtering: for "US" the
	 * key is "rankUS", read from the first relevantSchedules entry. An empty rankCountry, as the
	 * other entry points pass, keeps every hit and leaves rank at the GridShows default.
	 * isAllGenre then sorts and collapses by rank.
	 */
	public ArrayList<GridShows> getTVGuide(JSONObject json,
			boolean isAllGenre, String rankCountry) throws JSONException {

		String rankToCompare = "rank" + rankCountry;

		ArrayList<GridShows> returnList = new ArrayList<GridShows>();

		if (json.has("hits") && !json.isNull("hits")) {

			JSONArray jsonArr = json.getJSONArray("hits");

			int size = jsonArr.length();

			for (int i = 0; i < size; i++) {

				GridShows gridShow = new GridShows();

				JSONObject js = jsonArr.getJSONObject(i);

				// A hit with no relevantSchedules key at all is still kept, without a rank. Only a
				// hit whose schedule array is empty, or whose first entry lacks the rank key, is
				// dropped by the continue.
				if (rankCountry.length() > 0 && js.has("relevantSchedules")
						&& !js.isNull("relevantSchedules")) {

					JSONArray relevantSchedules = js
							.getJSONArray("relevantSchedules");

					if (relevantSchedules.length() > 0
							&& relevantSchedules.getJSONObject(0).has(
									rankToCompare)
							&& !relevantSchedules.getJSONObject(0).isNull(
									rankToCompare)) {

						// getInt throws JSONException on a non-numeric rank, which aborts the
						// whole list rather than skipping the hit.
						gridShow.setRank(relevantSchedules.getJSONObject(0)
								.getInt(rankToCompare));
					} else {
						continue;
					}
				}

				if (js.has("id") && !js.isNull("id")) {
					gridShow.setId(js.getString("id"));
				}

				// The blank placeholder is set first so that a hit with neither an image URI nor a
				// genre still has a drawable.
				gridShow.setDefaultImage(R.drawable.grid_bg_default_blank);

				boolean isImageAvailable = false;

				if (js.has("metadata") && !js.isNull("metadata")) {

					JSONObject metadata = js.getJSONObject("metadata");

					// When SCApplication.isPhone is false the menu image is used; otherwise the
					// detailed image. The URI is stored as given, unlike parseDetails, which
					// prefixes a host.
					if (!SCApplication.isPhone) {
						if (metadata.has("preferredMenuImage")
								&& !metadata.isNull("preferredMenuImage")) {

							JSONObject preferredMenuImage = metadata
									.getJSONObject("preferredMenuImage");

							if (preferredMenuImage.has("URI")
									&& !preferredMenuImage.isNull("URI")) {

								isImageAvailable = true;
								gridShow.setImageUrl(preferredMenuImage
										.getString("URI"));
							}
						}
					} else {
						if (metadata.has("preferredDetailedImage")
								&& !metadata
										.isNull("preferredDetailedImage")) {

							JSONObject preferredMenuImage = metadata
									.getJSONObject("preferredDetailedImage");

							if (preferredMenuImage.has("URI")
									&& !preferredMenuImage.isNull("URI")) {
								isImageAvailable = true;
								gridShow.setImageUrl(preferredMenuImage
										.getString("URI"));
							}
						}
					}
				}

				// Genre placeholder only when no image URI was found. Only the first genre is
				// used, and an unknown genre maps back to the blank drawable.
				if (!isImageAvailable && js.has("metadata")
						&& !js.isNull("metadata")) {

					JSONObject metadata = js.getJSONObject("metadata");

					if (metadata.has("sharpGenres")
							&& !metadata.isNull("sharpGenres")) {

						JSONArray sharpGenres = metadata
								.getJSONArray("sharpGenres");

						if (sharpGenres.length() > 0) {

							gridShow.setDefaultImage(getDrawableResource(sharpGenres
									.getString(0)));
						}
					}
				}

				if (js.has("metadata") && !js.isNull("metadata")) {

					JSONObject metadata = js.getJSONObject("metadata");

					if (metadata.has("contentType")
							&& !metadata.isNull("contentType")) {
						gridShow.setContentType(metadata
								.getString("contentType"));
					}

					if (metadata.has("title") && !metadata.isNull("title")) {
						gridShow.setTitle(metadata.getString("title"));
					}
				}

				returnList.add(gridShow);
			}
		}

		// Only the all-genre view is sorted; otherwise hits keep their response order.
		if (isAllGenre) {
			returnList = sortForAllGenre(returnList);
		}

		return returnList;
	}

	/**
	 * Sorts by ascending rank, then keeps one show per rank. Collections.sort is stable, so equal
	 * ranks keep response order. Within a run of equal ranks an EPISODE replaces the kept entry,
	 * so the last EPISODE wins, and with no EPISODE the first entry stays. Example: ranks/types [2
	 * SERIES, 1 MOVIE, 1 EPISODE] sort to [1 MOVIE, 1 EPISODE, 2 SERIES] and yield [1 EPISODE, 2
	 * SERIES].
	 */
	private ArrayList<GridShows> sortForAllGenre(
			ArrayList<GridShows> originalList) {

		Collections.sort(originalList, new Comparator<GridShows>() {
			@Override
			public int compare(GridShows gridShow1, GridShows gridShow2) {
				int rank1 = gridShow1.getRank();
				int rank2 = gridShow2.getRank();

				// Returns -1, 0 or 1 directly instead of rank1 - rank2, so lower ranks come first.
				return rank1 == rank2 ? 0 : rank1 >= rank2 ? 1 : -1;
			}
		});

		ArrayList<GridShows> list = new ArrayList<GridShows>();

		// Seeds the result with the first element so the loop can always compare against the last
		// kept show; an empty input returns an empty list.
		if (originalList.size() > 0) {
			list.add(originalList.get(0));
		}

		int size = originalList.size();

		for (int i = 1; i < size; i++) {

			GridShows currentElement = originalList.get(i);

			// Because the list is sorted, comparing with the last kept show is the same as
			// comparing with the previous show's rank.
			if (list.get(list.size() - 1).getRank() == currentElement.getRank()) {
				if (currentElement.getContentType().equalsIgnoreCase(
						"EPISODE")) {
					list.set(list.size() - 1, currentElement);
				} else {
					if (list.get(list.size() - 1).getContentType()
							.equalsIgnoreCase("EPISODE")) {
					}
				}
			} else {
				list.add(currentElement);
			}
		}

		return list;
	}

	/**
	 * Case-insensitive mapping from a genre name to a small placeholder drawable. Pairs share an
	 * image: family/kids, horror/scifi, news/talk and lifeStyle/reality. Any other name gets the
	 * blank one. Every branch overwrites the initial value, and name must be non-null because
	 * equalsIgnoreCase is called on it.
	 */
	private int getDrawableResource(String name) {
		int i = R.drawable.grid_bg_default_kids_family;
		if (name.equalsIgnoreCase("action")) {
			i = R.drawable.grid_bg_default_action;

		} else if (name.equalsIgnoreCase("comedy")) {
			i = R.drawable.grid_bg_default_comedy;

		} else if (name.equalsIgnoreCase("drama")) {
			i = R.drawable.grid_bg_default_drama;

		} else {
			if (name.equalsIgnoreCase("family")) {
				i = R.drawable.grid_bg_default_kids_family;
			} else {
				if (name.equalsIgnoreCase("horror")) {
					i = R.drawable.grid_bg_default_scifi_horror;
				} else {
					if (name.equalsIgnoreCase("kids")) {
						i = R.drawable.grid_bg_default_kids_family;
					} else {
						i = name
								.equalsIgnoreCase("lifeStyle") ? R.drawable.grid_bg_default_reality_lifestyles
								: (name.equalsIgnoreCase("news") ? R.drawable.grid_bg_default_news_talk
										: (name
												.equalsIgnoreCase("reality") ? R.drawable.grid_bg_default_reality_lifestyles
												: (name
														.equalsIgnoreCase("scifi") ? R.drawable.grid_bg_default_scifi_horror
														: (name
																.equalsIgnoreCase("sports") ? R.drawable.grid_bg_default_sports
																: (name
																		.equalsIgnoreCase("talk") ? R.drawable.grid_bg_default_news_talk
																		: (name
																				.equalsIgnoreCase("western") ? R.drawable.grid_bg_default_westerns
																				: R.drawable.grid_bg_default_blank))))));
					}
				}
			}
		}
		return i;
	}

	/**
	 * Same genre table as getDrawableResource but returning the _large drawables; parseDetails
	 * uses it for the detail screen.
	 */
	private int getDrawableResourceLarge(String name) {
		int i = R.drawable.grid_bg_default_kids_family_large;
		if (name.equalsIgnoreCase("action")) {
			i = R.drawable.grid_bg_default_action_large;

		} else if (name.equalsIgnoreCase("comedy")) {
			i = R.drawable.grid_bg_default_comedy_large;

		} else if (name.equalsIgnoreCase("drama")) {
			i = R.drawable.grid_bg_default_drama_large;

		} else {
			if (name.equalsIgnoreCase("family")) {
				i = R.drawable.grid_bg_default_kids_family_large;
			} else {
				if (name.equalsIgnoreCase("horror")) {
					i = R.drawable.grid_bg_default_scifi_horror_large;
				} else {
					if (name.equalsIgnoreCase("kids")) {
						i = R.drawable.grid_bg_default_kids_family_large;
					} else {
						i = name
								.equalsIgnoreCase("lifeStyle") ? R.drawable.grid_bg_default_reality_lifestyles_large
								: (name.equalsIgnoreCase("news") ? R.drawable.grid_bg_default_news_talk_large
										: (name
												.equalsIgnoreCase("reality") ? R.drawable.grid_bg_default_reality_lifestyles_large
												: (name
														.equalsIgnoreCase("scifi") ? R.drawable.grid_bg_default_scifi_horror_large
														: (name
																.equalsIgnoreCase("sports") ? R.drawable.grid_bg_default_sports_large
																: (name
																		.equalsIgnoreCase("talk") ? R.drawable.grid_bg_default_news_talk_large
																		: (name
																				.equalsIgnoreCase("western") ? R.drawable.grid_bg_default_westerns_large
																				: R.drawable.grid_bg_default_blank_large))))));
					}
				}
			}
		}
		return i;
	}

	/**
	 * Reads a single hit, at index requiredIndex[0] or 0 when no index is passed. Any further
	 * indices are ignored. An index past the end of "hits" returns an empty TVStreamingDetail.
	 * isTv chooses both the schedule parser and the description source.
	 */
	public TVStreamingDetail parseDetails(JSONObject json, boolean isTv,
			int... requiredIndex) throws JSONException {

		boolean isRunTimeAvailable = false;

		TVStreamingDetail toReturn = new TVStreamingDetail();

		if (json.has("hits") && !json.isNull("hits")) {

			JSONArray jsonArr = json.getJSONArray("hits");

			int index = 0;

			if (requiredIndex.length != 0) {
				index = requiredIndex[0];
			}

			if (jsonArr.length() > index) {
				JSONObject firstElement = jsonArr.getJSONObject(index);

				if (firstElement.has("metadata")
						&& !firstElement.isNull("metadata")) {

					JSONObject metadata = firstElement
							.getJSONObject("metadata");

					if (metadata.has("title") && !metadata.isNull("title")) {
						toReturn.setTitle(metadata.getString("title"));
					}

					if (metadata.has("runTime")
							&& !metadata.isNull("runTime")) {

						isRunTimeAvailable = true;
						// Strips the ISO 8601 duration prefix, so "PT1H30M" is stored as "1H30M";
						// isRunTimeAvailable then suppresses the schedule-based fallback further
						// down.
						toReturn.setDateTime(metadata.getString("runTime")
								.replace("PT", "").trim());
					}

					toReturn.setDefaultImage(R.drawable.grid_bg_default_blank_large);

					boolean isImageAvailable = false;

					if (metadata.has("preferredDetailedImage")
							&& !metadata.isNull("preferredDetailedImage")) {

						JSONObject preferredImage = metadata
								.getJSONObject("preferredDetailedImage");

						if (preferredImage.has("URI")
								&& !preferredImage.isNull("URI")) {

							isImageAvailable = true;
							// Unlike getTVGuide, the detail image URI is joined to a fixed asset
							// host rather than stored as-is.
							toReturn.setImageUrl("http://assets.example/"
									+ preferredImage.getString("URI"));
						}
					}

					// Large genre placeholder only when no detailed image URI was found; the first
					// genre decides.
					if (!isImageAvailable) {
						if (metadata.has("sharpGenres")
								&& !metadata.isNull("sharpGenres")) {
							JSONArray sharpGenres = metadata
									.getJSONArray("sharpGenres");

							if (sharpGenres.length() > 0) {
								toReturn.setDefaultImage(getDrawableResourceLarge(sharpGenres
										.getString(0)));
							}
						}
					}

					if (metadata.has("progType")
							&& !metadata.isNull("progType")) {

						toReturn.setProgramType(metadata
								.getString("progType"));
					}

					// Joins all genres with ", " and capitalises the first letter of each using
					// the default locale, e.g. ["drama","action"] becomes "Drama, Action". An
					// empty-string genre is appended unchanged.
					if (metadata.has("sharpGenres")
							&& !metadata.isNull("sharpGenres")) {

						JSONArray genreArray = metadata
								.getJSONArray("sharpGenres");

						String genre = "";
						int size = genreArray.length();

						for (int i = 0; i < size; i++) {
							String toUpper = genreArray.getString(i);

							if (toUpper != null && toUpper.length() > 0) {
								toUpper = toUpper
										.substring(0, 1)
										.toUpperCase(Locale.getDefault())
										+ toUpper.substring(1,
												toUpper.length());
							}
							genre += toUpper;
							if (i < size - 1) {
								genre += ", ";
							}
						}
						toReturn.setSharpGenre(genre);
					}
					if (metadata.has("contentType")
							&& !metadata.isNull("contentType")) {
						toReturn.setContentType(metadata
								.getString("contentType"));
					}

					// Roles are lowercased and matched by substring, so "Guest Star" or "Lead
					// Actor" qualify. Guests also raise starsCount, so three guests leave no room
					// for actors, and guests after that are still added. Each entry goes to at
					// most one list, checked in the order stars, directors, writers.
					if (metadata.has("cast") && !metadata.isNull("cast")) {

						JSONArray castArray = metadata.getJSONArray("cast");

						StringBuffer stars = new StringBuffer();
						StringBuffer directors = new StringBuffer();
						StringBuffer writers = new StringBuffer();

						int starsCount = 0;
						int directorsCount = 0;
						int writersCount = 0;

						for (int i = 0; i < castArray.length(); i++) {

							JSONObject castObj = castArray.getJSONObject(i);

							if (castObj.has("role")
									&& !castObj.isNull("role")) {

								String role = castObj.getString("role")
										.toLowerCase(Locale.getDefault());

								if (castObj.has("name")
										&& !castObj.isNull("name")) {

									// guests are always listed, actors only up to three
									if (role.contains("guest")
											|| (role.contains("actor")
											&& starsCount < 3)) {

										starsCount++;
										stars.append(castObj.getString("name")
												+ ", ");

									} else if ((role.contains("director"))
											&& directorsCount < 3) {

										directorsCount++;
										directors.append(castObj
												.getString("name") + ", ");

									} else if ((role.contains("screenwriter"))
											&& writersCount < 3) {

										writersCount++;
										writers.append(castObj
												.getString("name") + ", ");
									}
								}
							}
						}

						// Each name was appended with ", ", so cutting the last two characters
						// removes the trailing separator.
						if (stars.length() > 0) {
							toReturn.setStars(stars.toString().substring(0,
									stars.length() - 2));
						}

						if (directors.length() > 0) {
							toReturn.setDirectors(directors.toString()
									.substring(0, directors.length() - 2));
						}

						if (writers.length() > 0) {
							toReturn.setWriters(writers.toString().substring(0,
									writers.length() - 2));
						}
					}
				}

				// Derives a duration from the first schedule only when metadata had no runTime.
				// Times are treated as milliseconds: end minus start of 5,400,000 gives 1 hour and
				// 30 minutes, stored as "1H30Min". A start time of 0 or less skips this. A
				// non-numeric value throws NumberFormatException rather than JSONException.
				if ((!isRunTimeAvailable)
						&& (firstElement.has("relevantSchedules") && !firstElement
								.isNull("relevantSchedules"))) {

					JSONArray relevantSchedules = firstElement
							.getJSONArray("relevantSchedules");

					if (relevantSchedules.length() > 0) {

						JSONObject firstRelevantObject = relevantSchedules
								.getJSONObject(0);

						if (firstRelevantObject.has("startTime")
								&& !firstRelevantObject.isNull("startTime")) {

							long startTime = Long
									.parseLong(firstRelevantObject
											.getString("startTime"));

							if (startTime > 0
									&& firstRelevantObject.has("endTime")
									&& !firstRelevantObject.isNull("endTime")) {

								long endTime = Long
										.parseLong(firstRelevantObject
												.getString("endTime"));

								long result = endTime - startTime;

								long hours = result / (60 * 60 * 1000);

								long minutes = (result % (60 * 60 * 1000)) / (60 * 1000);

								toReturn.setDateTime("" + hours + "H" + minutes
										+ "Min");
							}
						}
					}
				}

				// Both schedule parsers read the same hit object; the TV one deduplicates by time
				// and service, and the streaming one filters by host.
				if (isTv) {
					toReturn.setRelevantSchedules(getRelevantSchedulesForTv(firstElement));
				} else {
					toReturn.setRelevantSchedules(getRelevantSchedulesForStreaming(firstElement));
				}

				// For TV the series summary takes priority over the plain description. For
				// streaming the description comes only from the "en" object of the first nls
				// entry.
				if (isTv) {

					boolean isDescriptionFound = false;

					if (firstElement.has("metadata")
							&& !firstElement.isNull("metadata")) {

						JSONObject metadata = firstElement
								.getJSONObject("metadata");

						if (metadata.has("descriptions")
								&& !metadata.isNull("descriptions")) {

							JSONObject descriptions = metadata
									.getJSONObject("descriptions");

							if (descriptions.has("seriessummary")
									&& !descriptions.isNull("seriessummary")) {

								isDescriptionFound = true;
								toReturn.setDescription(descriptions
										.getString("seriessummary"));
							}
						}

						if (!isDescriptionFound) {
							if (metadata.has("description")
									&& !metadata.isNull("description")) {
								toReturn.setDescription(metadata
										.getString("description"));
							}
						}
					}

				} else {

					if (firstElement.has("nls")
							&& !firstElement.isNull("nls")) {

						JSONArray nlsArray = firstElement.getJSONArray("nls");

						if (nlsArray.length() > 0
								&& nlsArray.getJSONObject(0).has("en")
								&& !nlsArray.getJSONObject(0).isNull("en")) {

							JSONObject enObj = nlsArray.getJSONObject(0)
									.getJSONObject("en");

							if (enObj.has("description")
									&& !enObj.isNull("description")) {
								toReturn.setDescription(enObj
										.getString("description"));
							}
						}
					}
				}
			}
		}
		return toReturn;
	}

	/**
	 * Builds a RelevantSchedules per entry and drops repeats by a key of startTime and prgSvcId,
	 * e.g. "1400000000000,123". A missing startTime gives ",123", and entries missing both share
	 * the key "", so only the first such entry is kept.
	 */
	public ArrayList<RelevantSchedules> getRelevantSchedulesForTv(
			JSONObject firstElement) throws JSONException {

		ArrayList<String> tempCompareList = new ArrayList<String>();

		ArrayList<RelevantSchedules> relevantList = new ArrayList<RelevantSchedules>();

		if (firstElement.has("relevantSchedules")
				&& !firstElement.isNull("relevantSchedules")) {

			JSONArray relevantArr = firstElement
					.getJSONArray("relevantSchedules");

			int size = relevantArr.length();

			for (int i = 0; i < size; i++) {

				String tempStr = "";
				RelevantSchedules relevantSchedules = new RelevantSchedules();
				JSONObject relevantObj = relevantArr.getJSONObject(i);

				if (relevantObj.has("startTime")
						&& !relevantObj.isNull("startTime")) {
					// Times are read with getLong here, whereas parseDetails parses them from
					// strings with Long.parseLong.
					tempStr = "" + relevantObj.getLong("startTime");
					relevantSchedules.setStartTime(relevantObj
							.getLong("startTime"));
				}

				if (relevantObj.has("endTime")
						&& !relevantObj.isNull("endTime")) {
					relevantSchedules.setEndTime(relevantObj
							.getLong("endTime"));
				}

				if (relevantObj.has("prgSvcId")
						&& !relevantObj.isNull("prgSvcId")) {
					tempStr += ("," + relevantObj.getString("prgSvcId"));
					relevantSchedules.setPrgSvcId(relevantObj
							.getString("prgSvcId"));
				}

				if (relevantObj.has("prgSvc")
						&& !relevantObj.isNull("prgSvc")) {

					JSONObject prgSvcobj = relevantObj
							.getJSONObject("prgSvc");

					if (prgSvcobj.has("name") && !prgSvcobj.isNull("name")) {
						relevantSchedules.setName(prgSvcobj.getString("name"));
					}
				}

				// skip schedules with the same start time and service
				if (!tempCompareList.contains(tempStr)) {
					relevantList.add(relevantSchedules);
				}

				tempCompareList.add(tempStr);

			}
		}
		return relevantList;
	}

	/**
	 * Skips entries whose host content is Amazon.com, Netflix or YouTube, compared
	 * case-insensitively. It keeps only the first entry per host content, compared
	 * case-sensitively through list.contains. Entries without a host or content are always kept,
	 * with no host name set.
	 */
	public ArrayList<RelevantSchedules> getRelevantSchedulesForStreaming(
			JSONObject firstElement) throws JSONException {

		ArrayList<String> list = new ArrayList<String>();

		ArrayList<RelevantSchedules> relevantList = new ArrayList<RelevantSchedules>();

		if (firstElement.has("relevantSchedules")
				&& !firstElement.isNull("relevantSchedules")) {

			JSONArray relevantArr = firstElement
					.getJSONArray("relevantSchedules");

			int size = relevantArr.length();

			for (int i = 0; i < size; i++) {

				RelevantSchedules relevantSchedules = new RelevantSchedules();
				JSONObject relevantObj = relevantArr.getJSONObject(i);

				if (relevantObj.has("host")
						&& !relevantObj.isNull("host")) {

					JSONObject hostObj = relevantObj.getJSONObject("host");

					if (hostObj.has("content")
							&& !hostObj.isNull("content")) {

						if (hostObj.getString("content").equalsIgnoreCase(
								"Amazon.com")
								|| hostObj.getString("content")
										.equalsIgnoreCase("Netflix")
								|| hostObj.getString("content")
										.equalsIgnoreCase("YouTube")) {
							// The continue drops the whole entry, including its provider and price
							// fields, not just the host name.
							continue;
						}

						String temp = hostObj.getString("content");

						if (list.contains(temp)) {
							continue;
						} else {
							list.add(temp);
							relevantSchedules.setHostName(temp);
						}

					}
				}

				if (relevantObj.has("providerUid")
						&& !relevantObj.isNull("providerUid")) {
					relevantSchedules.setProviderUid(relevantObj
							.getString("providerUid"));
				}

				if (relevantObj.has("providerCid")
						&& !relevantObj.isNull("providerCid")) {
					relevantSchedules.setProviderCid(relevantObj
							.getString("providerCid"));
				}

				if (relevantObj.has("id")
						&& !relevantObj.isNull("id")) {
					relevantSchedules.setId(relevantObj
							.getString("id"));
				}

				if (relevantObj.has("startingPrice")
						&& !relevantObj.isNull("startingPrice")) {
					relevantSchedules.setPrice(relevantObj
							.getString("startingPrice"));
				}
				if (relevantObj.has("ovdType")
						&& !relevantObj.isNull("ovdType")) {
					relevantSchedules.setOvdType(relevantObj
							.getString("ovdType"));
				}
				relevantList.add(relevantSchedules);
			}
		}
		return relevantList;
	}

	/**
	 * Similar titles are parsed as a plain grid: no rank filter and no rank sorting.
	 */
	public ArrayList<GridShows> parseSimilar(JSONObject json)
			throws JSONException {
		return getTVGuide(json, false, "");
	}

	/**
	 * Returns null when the session object or its key is absent or null, so callers must check
	 * before use.
	 */
	public String getSessionKey(JSONObject json) throws JSONException {

		String toReturn = null;

		if (json.has("session") && !json.isNull("session")) {

			JSONObject sessionObj = json.getJSONObject("session");

			if (sessionObj.has("sessionKey")
					&& !sessionObj.isNull("sessionKey")) {

				toReturn = sessionObj.getString("sessionKey");
			}
		}
		return toReturn;
	}

	/**
	 * Builds one AppModel per application from its first version entry only. Applications whose
	 * buildNumber is one of the two excluded IDs are skipped entirely. An application without
	 * versions is still added with only name, order and type.
	 */
	public ArrayList<AppModel> parseAppsList(JSONObject json)
			throws JSONException {
		ArrayList<AppModel> toReturnList = new ArrayList<AppModel>();

		if (json.has("applications")
				&& !json.isNull("applications")) {

			JSONObject applications = json.getJSONObject("applications");

			if (applications.has("application")
					&& !applications.isNull("application")) {

				JSONArray applicationArr = applications
						.getJSONArray("application");

				int size = applicationArr.length();

				for (int i = 0; i < size; i++) {
					AppModel mAppModel = new AppModel();

					JSONObject application = applicationArr.getJSONObject(i);

					if (application.has("version")
							&& !application.isNull("version")) {

						JSONArray versionArray = application
								.getJSONArray("version");

						if (versionArray.length() > 0) {

							JSONObject version = versionArray.getJSONObject(0);

							if (version.has("buildNumber")
									&& !version.isNull("buildNumber")) {

								if (version.getString("buildNumber")
										.equalsIgnoreCase(
												"ConnectionReport01")
										|| version.getString("buildNumber")
												.equalsIgnoreCase("SCLogin01")) {
									// This continue runs before toReturnList.add, so the excluded
									// application never reaches getAppsSorted.
									continue;
								}

								mAppModel.setBuildNumber(version
										.getString("buildNumber"));
							}

							if (version.has("imageFiles")
									&& !version.isNull("imageFiles")) {

								JSONArray imageFilesArr = version
										.getJSONArray("imageFiles");

								if (imageFilesArr.length() > 0) {

									JSONObject imageFile = imageFilesArr
											.getJSONObject(0);

									if (imageFile.has("url")
											&& !imageFile.isNull("url")) {

										mAppModel.setAppImageUrl(imageFile
												.getString("url"));
									}
								}
							}
							if (version.has("url")
									&& !version.isNull("url")) {
								mAppModel.setAppTVUrl(version.getString("url"));
							}

							if (version.has("applicationId")
									&& !version.isNull("applicationId")) {
								mAppModel.setId(version.getInt("applicationId"));
							}
						}
					}

					if (application.has("name")
							&& !application.isNull("name")) {
						mAppModel.setAppName(application.getString("name"));
					}

					if (application.has("metadata")
							&& !application.isNull("metadata")) {

						JSONArray metaData = application
								.getJSONArray("metadata");

						int length = metaData.length();

						// Each metadata entry must have a "key", or getString throws. An AppOrder
						// value is parsed with Integer.parseInt, so a non-numeric value throws
						// NumberFormatException, and a later AppOrder entry overwrites an earlier
						// one.
						for (int j = 0; j < length; j++) {
							if (metaData.getJSONObject(j).getString("key")
									.equalsIgnoreCase("AppOrder")) {
								mAppModel.setAppOrder(Integer.parseInt(metaData
										.getJSONObject(j).getString("value")));
							}
						}
					}

					if (application.has("categories")
							&& !application.isNull("categories")) {

						JSONArray categories = application
								.getJSONArray("categories");

						int categoriesSize = categories.length();

						// Category names are stripped of non-letters and comma-joined into the
						// type, e.g. ["Popular", "TV & Music"] becomes "Popular,TVMusic", which
						// getAppsSorted searches by substring.
						for (int j = 0; j < categoriesSize; j++) {

							JSONObject category = categories.getJSONObject(j);

							if (category.has("name")
									&& !category.isNull("name")) {

								if (mAppModel.getType() == null) {
									mAppModel.setType(category.getString(
											"name").replaceAll(
											"[^a-zA-Z]+", ""));
								} else {
									mAppModel.setType(mAppModel
											.getType()
											+ ","
											+ category.getString("name")
													.replaceAll("[^a-zA-Z]+",
															""));
								}
							}
						}
					}
					toReturnList.add(mAppModel);
				}
			}
		}

		// Starts the category walk at index 0; the returned list replaces toReturnList, so apps
		// matching no priority category are not returned.
		return getAppsSorted(toReturnList, 0);
	}

	// Groups apps by category in the order of priorityAppsArray; apps of no listed category are dropped.
	private ArrayList<AppModel> getAppsSorted(ArrayList<AppModel> appsList,
			int priorityIndex) {

		// Holds the matches for the current category only; later categories are appended after
		// sorting.
		ArrayList<AppModel> toReturnList = new ArrayList<AppModel>();

		// Matches are removed from appsList in place, so each app is placed in the first category
		// it matches and is not seen again. The index only advances when nothing was removed.
		// Example: type "Games,Popular" is taken in the Popular pass. The caller's list is
		// consumed.
		for (int i = 0; i < appsList.size();) {

			AppModel appModel = appsList.get(i);

			if (appModel.getType() != null
					&& appModel.getType().contains(priorityAppsArray[priorityIndex])) {

				toReturnList.add(appsList.get(i));
				appsList.remove(i);

			} else {
				i++;
			}
		}

		// Sorting happens per category group, so category order always dominates and appOrder only
		// orders within a group.
		sortApps(toReturnList);

		// Recursion depth is bounded by the length of priorityAppsArray; the last category returns
		// without recursing.
		if ((priorityIndex + 1) < priorityAppsArray.length) {
			toReturnList.addAll(getAppsSorted(appsList, priorityIndex + 1));
		}
		return toReturnList;
	}

	/**
	 * Sorts by appOrder descending, e.g. orders 1, 5, 3 become 5, 3, 1; ties keep their prior
	 * order because the sort is stable.
	 */
	private void sortApps(ArrayList<AppModel> toReturnList) {
		Collections.sort(toReturnList, new Comparator<AppModel>() {
			@Override
			public int compare(AppModel appModel1, AppModel appModel2) {
				int rank1 = appModel1.getAppOrder();
				int rank2 = appModel2.getAppOrder();

				return rank1 == rank2 ? 0 : rank1 >= rank2 ? -1 : 1;
			}
		});
	}

	/**
	 * Maps program service id to channel. Missing fields become "", so all hits without an id
	 * collapse under the key "". With a repeated id the later hit's channel overwrites the earlier
	 * one.
	 */
	public HashMap<String, String> parseChannels(JSONObject json)
			throws JSONException {

		HashMap<String, String> channelMap = new HashMap<String, String>();

		if (json.has("hits") && !json.isNull("hits")) {

			JSONArray hitsArr = json.getJSONArray("hits");

			int size = hitsArr.length();

			for (int i = 0; i < size; i++) {

				String key_channel = "";
				String key_id = "";
				JSONObject hitObj = hitsArr.getJSONObject(i);

				if (hitObj.has("prgSvc")
						&& !hitObj.isNull("prgSvc")) {

					JSONObject prgSvcObj = hitObj.getJSONObject("prgSvc");

					if (prgSvcObj.has("id") && !prgSvcObj.isNull("id")) {
						key_id = prgSvcObj.getString("id");
					}
				}

				if (hitObj.has("channel") && !hitObj.isNull("channel")) {
					key_channel = hitObj.getString("channel");
				}

				channelMap.put(key_id, key_channel);
			}
		}
		return channelMap;
	}

	/**
	 * Search results are parsed as a plain grid, with no rank filter or sorting.
	 */
	public ArrayList<GridShows> getSearchResult(JSONObject json)
			throws JSONException {
		return getTVGuide(json, false, "");
	}

	/**
	 * Returns null when "terms" is absent or null, but an empty list for an empty array. Terms
	 * without a value are skipped, so the list can be shorter than the array.
	 */
	public ArrayList<String> getAutoSearchResult(JSONObject json)
			throws JSONException {
		ArrayList<String> toReturn = null;

		if (json.has("terms")
				&& !json.isNull("terms")) {

			JSONArray terms = json.getJSONArray("terms");

			int size = terms.length();

			JSONObject term;

			toReturn = new ArrayList<String>(size);

			for (int i = 0; i < size; i++) {

				term = terms.getJSONObject(i);

				if (term.has("value")
						&& !term.isNull("value")) {
					toReturn.add(term.getString("value"));
				}
			}
		}
		return toReturn;
	}

	/**
	 * Adds one SearchTVOrStreaming per hit that has relevantSchedules, so hits without that key
	 * produce no entry and positions need not match the hits array. Streaming takes priority over
	 * TV, and "" marks a hit with neither.
	 */
	public ArrayList<SearchTVOrStreaming> getStreamingAndTVForSearch(
			JSONObject json) throws JSONException {

		ArrayList<SearchTVOrStreaming> list = new ArrayList<SearchTVOrStreaming>();

		if (json.has("hits") && !json.isNull("hits")) {

			JSONArray jsonArr = json.getJSONArray("hits");

			int size = jsonArr.length();

			for (int i = 0; i < size; i++) {

				JSONObject hit = jsonArr.getJSONObject(i);

				if (hit.has("relevantSchedules")
						&& !hit.isNull("relevantSchedules")) {

					JSONArray relevantArray = hit
							.getJSONArray("relevantSchedules");

					int relevantSize = relevantArray.length();

					int tvCount = 0;
					int streamingCount = 0;
					for (int j = 0; j < relevantSize; j++) {

						JSONObject relevantItem = relevantArray.getJSONObject(j);

						if (relevantItem.has("type")
								&& !relevantItem.isNull("type")) {

							if (relevantItem.getString("type").equalsIgnoreCase(
									"OVD")) {

								String content = "";

								if (relevantItem.has("host")
										&& !relevantItem.isNull("host")) {

									JSONObject host = relevantItem
											.getJSONObject("host");

									if (host.has("content")
											&& !host.isNull("content")) {

										content = host.getString("content");
									}
								}

								// OVD entries from the three excluded hosts are not counted. An
								// OVD entry with no host has content "" and does count. Example:
								// one LINEAR entry plus one Netflix entry gives "type_tv".
								if (!content.equalsIgnoreCase("Amazon.com")
										&& !content
												.equalsIgnoreCase("Netflix")
										&& !content
												.equalsIgnoreCase("YouTube")) {
									streamingCount++;
								}
							} else if (relevantItem.getString("type")
									.equalsIgnoreCase("LINEAR")) {
								tvCount++;
							}
						}
					}

					if (streamingCount > 0) {
						list.add(new SearchTVOrStreaming("type_streaming"));

					} else if (tvCount > 0) {
						list.add(new SearchTVOrStreaming("type_tv"));

					} else {
						list.add(new SearchTVOrStreaming(""));
					}
				}
			}
		}
		return list;
	}

	/**
	 * True only when "hits" is present, non-null and non-empty.
	 */
	public boolean hasHits(JSONObject json) throws JSONException {

		boolean result = false;

		if (json.has("hits") && !json.isNull("hits")) {

			JSONArray hitsArray = json.getJSONArray("hits");

			if (hitsArray.length() > 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Flattens every director name from every hit in every group, in order. Repeated names are
	 * kept.
	 */
	public ArrayList<String> getDirectorList(JSONObject json)
			throws JSONException {

		ArrayList<String> dataList = new ArrayList<String>();

		if (json.has("groups") && !json.isNull("groups")) {

			JSONArray groupsArray = json.getJSONArray("groups");

			int groupsSize = groupsArray.length();

			for (int i = 0; i < groupsSize; i++) {

				JSONObject group = groupsArray.getJSONObject(i);

				if (group.has("hits") && !group.isNull("hits")) {

					JSONArray hitsArray = group.getJSONArray("hits");

					for (int j = 0; j < hitsArray.length(); j++) {

						JSONObject hit = hitsArray.getJSONObject(j);

						if (hit.has("metadata")
								&& !hit.isNull("metadata")) {

							JSONObject metadata = hit.getJSONObject("metadata");

							if (metadata.has("directors")
									&& !metadata.isNull("directors")) {
								JSONArray directors = metadata
										.getJSONArray("directors");
								for (int k = 0; k < directors.length(); k++) {
									dataList.add(directors.getString(k));
								}
							}
						}
					}
				}
			}
		}
		return dataList;
	}

	/**
	 * One ByActors per cast entry across all groups and hits. Repeated people are kept, and
	 * entries missing name or personId are still added with those fields unset.
	 */
	public ArrayList<ByActors> getActorsList(JSONObject json)
			throws JSONException {

		ArrayList<ByActors> dataList = new ArrayList<ByActors>();

		if (json.has("groups") && !json.isNull("groups")) {

			JSONArray groupsArray = json.getJSONArray("groups");

			int groupsSize = groupsArray.length();

			for (int i = 0; i < groupsSize; i++) {

				JSONObject group = groupsArray.getJSONObject(i);

				if (group.has("hits") && !group.isNull("hits")) {

					JSONArray hitsArray = group.getJSONArray("hits");

					for (int j = 0; j < hitsArray.length(); j++) {

						JSONObject hit = hitsArray.getJSONObject(j);

						if (hit.has("metadata")
								&& !hit.isNull("metadata")) {

							JSONObject metadata = hit.getJSONObject("metadata");

							if (metadata.has("cast")
									&& !metadata.isNull("cast")) {

								JSONArray castArray = metadata
										.getJSONArray("cast");

								for (int k = 0; k < castArray.length(); k++) {

									ByActors mByActors = new ByActors();

									JSONObject cast = castArray.getJSONObject(k);

									if (cast.has("name")
											&& !cast.isNull("name")) {
										mByActors.setName(cast
												.getString("name"));
									}

									if (cast.has("personId")
											&& !cast.isNull("personId")) {
										mByActors.setId(cast
												.getString("personId"));
									}

									dataList.add(mByActors);
								}
							}
						}
					}
				}
			}
		}
		return dataList;
	}

	/**
	 * Concatenates the hits of all groups in order into one array and runs it through getTVGuide
	 * with no rank filtering; JSONObject.put returns the same object, which is what lets the
	 * wrapper be built inline.
	 */
	public ArrayList<GridShows> getByGridList(JSONObject json)
			throws JSONException {

		JSONArray finalHitsArray = new JSONArray();

		if (json.has("groups") && !json.isNull("groups")) {

			JSONArray groupsArray = json.getJSONArray("groups");

			int groupsSize = groupsArray.length();

			for (int i = 0; i < groupsSize; i++) {

				JSONObject group = groupsArray.getJSONObject(i);

				if (group.has("hits") && !group.isNull("hits")) {

					JSONArray hitsArray = group.getJSONArray("hits");

					for (int j = 0; j < hitsArray.length(); j++) {

						JSONObject hit = hitsArray.getJSONObject(j);

						finalHitsArray.put(hit);
					}
				}
			}
		}
		return getTVGuide((new JSONObject().put("hits", finalHitsArray)),
				false, "");
	}
}
