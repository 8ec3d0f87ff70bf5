/*
 * Fills one tab of viewing options: a grid of TV schedules or of streaming providers, picked by
 * type at construction. The parent fragment calls loadData with a channel map and both lists, and
 * it builds ViewingOptionsModel rows and a new adapter. TV rows carry reminder state. A tap on a
 * TV row sends a channel command to the connected TV, and a tap on a streaming row sends an HTTP
 * SOAP request built from the provider's host name and ids. Reminder taps add or delete reminders
 * in the database and the alarm, and taps also write the show into the home database. gridView and
 * noItemTV are set in onCreateView, so loadData must come after it.
 */
package com.welrirel.sc2015.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welrirel.sc2015.R;
import com.welrirel.sc2015.SCSuperActivity;
import com.welrirel.sc2015.adapters.ViewingOptionsAdapter;
import com.welrirel.sc2015.cloud.model.GridShows;
import com.welrirel.sc2015.cloud.model.RelevantSchedules;
import com.welrirel.sc2015.database.SCHomeDBTransactions;
import com.welrirel.sc2015.database.SCReminderDBTransactions;
import com.welrirel.sc2015.database.SCReminderModel;
import com.welrirel.sc2015.receivers.SCBootReceiver;
import com.welrirel.sc2015.tvremote.services.SCTVConnectionServiceBinder;
import com.welrirel.sc2015.tvremote.services.SCTVConnectionServiceListener;
import com.welrirel.sc2015.utils.SCAppUtils;
import com.welrirel.sc2015.utils.SCLogs;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SCViewingOptionsGridLayoutFargment extends SCSuperFragment {

    private View rootView;
    private GridView gridView;

    private ArrayList<RelevantSchedules> streamingOptions;
    /**
     * type is TYPE_TV_SCHEDULES (0) or TYPE_STREAMING_OPTIONS (1); detailWhich is copied into each
     * reminder built for a TV row.
     */
    private int type, detailWhich;
    /**
     * Row positions in the grid are indexes into this list; both click listeners look rows up
     * here.
     */
    private ArrayList<ViewingOptionsModel> resultList;
    private GridShows gridShow;
    public static final int TYPE_TV_SCHEDULES = 0, TYPE_STREAMING_OPTIONS = 1;
    private TextView noItemTV;

    public SCViewingOptionsGridLayoutFargment() {
        super();
    }

    public SCViewingOptionsGridLayoutFargment(int color, int type, GridShows gridShow, int detailWhich) {
        super();
        this.type = type;
        this.detailWhich = detailWhich;
        this.gridShow = gridShow;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.viewing_options_grid_layout, container, false);

            noItemTV = ((TextView) rootView.findViewById(R.id.no_items_tv));

            gridView = (GridView) rootView.findViewById(R.id.viewing_options_grid_view);
            gridView.setOnItemClickListener(gridViewListener);
            // setPadding and the spacing setters take raw pixels, so gaps look smaller on dense
            // screens.
            gridView.setPadding(20, 20, 20, 20);
            gridView.setVerticalSpacing(15);
            gridView.setHorizontalSpacing(15);

        } else {
            // In case when this fragment still has a parent, remove it.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Keeps streamingOptions because an item tap indexes it by grid position, which lines up since
     * getStreamingOptions makes one row per entry, in order.
     */
    public void loadData(HashMap<String, String> channelList, ArrayList<RelevantSchedules> tvOptions, ArrayList<RelevantSchedules> streamingOptions) {
        this.streamingOptions = streamingOptions;
        ArrayList<ViewingOptionsModel> list;
        if (type == TYPE_TV_SCHEDULES) {
            list = getTvOptions(tvOptions, channelList);
            resultList = list;
            SCLogs.i("resultList TV" + resultList.size());

            // An empty list shows the no-items text; any row hides it.
            if (resultList != null && resultList.size() <= 0) {
                noItemTV.setVisibility(View.VISIBLE);
            } else {
                noItemTV.setVisibility(View.GONE);
            }
        } else {
            list = getStreamingOptions(streamingOptions);
            resultList = list;
            if (resultList != null && resultList.size() <= 0) {
                noItemTV.setVisibility(View.VISIBLE);
            } else {
                noItemTV.setVisibility(View.GONE);
            }
        }

        // The reminder listener reads each reminder view's tag as an Integer row position, so the
        // adapter must set that tag.
        ViewingOptionsAdapter adapter = new ViewingOptionsAdapter(getActivity(), list);
        adapter.setRemidnerClickListener(remidnerClickListener);
        // Ten-inch tablets get 3 columns; seven-inch tablets and phones get 2.
        if (SCAppUtils.getInstance().is10InchTablet(getActivity())) {
            gridView.setNumColumns(3);
        } else if (SCAppUtils.getInstance().is7InchTablet(getActivity())) {
            gridView.setNumColumns(2);
        } else {
            gridView.setNumColumns(2);
        }
        gridView.setAdapter(adapter);
    }

    // Reminder status: 1 = not added, 2 = added, 3 = expired
    private final View.OnClickListener remidnerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ViewingOptionsModel viewingOptionsModel = resultList.get((Integer) v.getTag());
            if (viewingOptionsModel.getReminderStatus() == 1) {
                // The new reminder's database id schedules its alarm, the show is recorded in the
                // home database with flag 1, and invalidateViews redraws the rows with the new
                // status.
                int reminderId = SCReminderDBTransactions.getInstance().addReminder(getActivity(), viewingOptionsModel.getReminderTagModel());
                SCBootReceiver.setReminder(getActivity(), reminderId, viewingOptionsModel.getReminderTagModel());
                SCHomeDBTransactions.getInstance().addEntry(getActivity().getApplicationContext(), gridShow.getId(),gridShow, 1);
                viewingOptionsModel.setReminderStatus(2);
                gridView.invalidateViews();
            } else if (viewingOptionsModel.getReminderStatus() == 2) {
                // The id returned by deleteReminder is the one passed to cancel the alarm, and the
                // home entry with flag 1 is removed.
                SCBootReceiver.cancelReminder(getActivity(), SCReminderDBTransactions.getInstance().deleteReminder(getActivity(), viewingOptionsModel.getReminderTagModel()));
                SCHomeDBTransactions.getInstance().deleteEntry(getActivity().getApplicationContext(), gridShow.getId(), 1);
                viewingOptionsModel.setReminderStatus(1);
                gridView.invalidateViews();
            }
        }
    };

    private final AdapterView.OnItemClickListener gridViewListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Each tap records the show in the home database with flag 2, even when no TV is
            // connected and no command goes out.
            SCHomeDBTransactions.getInstance().addEntry(getActivity().getApplicationContext(), gridShow.getId(),gridShow, 2);
            if (type == TYPE_TV_SCHEDULES) {
                // A TV row with no known channel has an empty play tag, which sendChannelCommand
                // does not send.
                sendChannelCommand(resultList.get(position).getPlayTag());

            } else {
                SCTVConnectionServiceBinder connectionServiceBinder = SCTVConnectionServiceBinder.getInstance();
                if (connectionServiceBinder.isRemoteTvConnected()) {
                    RelevantSchedules relevantSchedules = streamingOptions.get(position);
                    if (relevantSchedules != null) {
                        String providerCid = relevantSchedules.getProviderUid();
                        String appName = relevantSchedules.getHostName();
                        String url;
                        if (appName.equalsIgnoreCase("HULU")) {
                            appName = appName + "Plus";
                            url = appName;
                            providerCid = relevantSchedules.getProviderCid();
                        } else if (appName.equalsIgnoreCase("VUDU")) {
                            appName = "VuduMovies";
                            url = "VUDUMovies";
                        } else {
                            url = appName;
                        }
                        appName = appName.replace(" ", "");
                        url = url.replace(" ", "");
                        appName = appName + "01";
                        url = "file:///" + url;


                        String commandTxt = getFormattedStreamingText(appName, url, providerCid);
                        connectionServiceBinder.sendRemoteCommand(commandTxt, true, mSATVCommandListener);
                    }
                }
            }
        }
    };

    /**
     * Only commandFailed acts; the connect, disconnect and success callbacks are left empty.
     */
    private final SCTVConnectionServiceListener mSATVCommandListener = new SCTVConnectionServiceListener() {

        @Override
        public void serviceDisconnected() {

        }

        @Override
        public void serviceConnected() {

        }

        @Override
        public void commandSuccess() {

        }

        @Override
        public void commandFailed() {
            // The alert is posted to the UI thread of the activity the fragment is still in, the
            // home screen or the detail screen; a fragment that has left tells nothing.
            final Activity activity = getActivity();
            if (activity == null)
                return;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ((SCSuperActivity) activity).displayAlert(activity.getString(R.string.unable_to_connect_to_tv));
                }
            });
        }

    };

    /*
     * Builds the SOAP request that starts a streaming app on the TV
     */
    private String getFormattedStreamingText(String appName, String url, String contentId) {
        // The XML body names the app, URL and content id as given, with empty ID and Pass
        // elements.
        StringBuffer bodyString = new StringBuffer();
        bodyString.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" + "<s:Body>\n" + "<u:X_SetControlStreaming xmlns:u=\"urn:schemas-sharp-co-jp:service:X_IPcontrol:1\">\n" + "<AppName>" + appName + "</AppName>\n" + "<URL>" + url + "</URL>\n" + "<ContentID>" + contentId + "</ContentID>\n" + "<ID></ID>\n" + "<Pass></Pass>\n" + "</u:X_SetControlStreaming>\n" + "</s:Body>\n" + "</s:Envelope>\n");

        // The request is an HTTP/1.0 POST whose HOST header is the IP address of the route
        // currently selected in the connection binder.
        StringBuffer requestString = new StringBuffer();
        requestString.append("POST /ipc/control/X_IPcontrol HTTP/1.0\r\n");
        requestString.append("Content-Type: text/xml; charset=\"utf-8\"\r\n");
        requestString.append("HOST: " + SCTVConnectionServiceBinder.getInstance().getSelectedRouteIpAddress() + "\r\n");
        requestString.append("Content-Length: " + (bodyString.length() - 1) + "\r\n");
        requestString.append("SOAPACTION: \"urn:schemas-sharp-co-jp:service:X_IPcontrol:1#X_SetControlStreaming\"\r\n");
        requestString.append("Connection: close\r\n\r\n");
        requestString.append(bodyString);
        return requestString.toString();
    }

    /*
     * Private method used to generate the list of viewing options from the TV schedules
     */
    private ArrayList<ViewingOptionsModel> getTvOptions(ArrayList<RelevantSchedules> relevantSchedules, HashMap<String, String> channelList) {
        // For each schedule, the channel is found by getPrgSvcId; a number such as "42" becomes
        // hex "2A", padded to four digits "002A", giving play tag "IBCH002A" and label "CH42 -\n"
        // plus the schedule name.
        ArrayList<ViewingOptionsModel> resultList = new ArrayList<ViewingOptionsModel>();
        if (relevantSchedules != null) {
            int size = relevantSchedules.size();
            for (int i = 0; i < size; i++) {
                String playTag = "";
                String leftText = "";
                // A missing channel or the literal text "null" gives a row labelled by name alone,
                // with an empty play tag.
                if (channelList.get(relevantSchedules.get(i).getPrgSvcId()) != null && !channelList.get(relevantSchedules.get(i).getPrgSvcId()).equalsIgnoreCase("null")) {
                    String ch = channelList.get(relevantSchedules.get(i).getPrgSvcId());
                    // channel number as four hex digits
                    String channelHex = "" + Integer.toHexString(Integer.parseInt(ch));
                    channelHex = channelHex.toUpperCase(Locale.getDefault());
                    if (channelHex.length() == 3) {
                        channelHex = "0" + channelHex;
                    } else if (channelHex.length() == 2) {
                        channelHex = "00" + channelHex;
                    } else if (channelHex.length() == 1) {
                        channelHex = "000" + channelHex;
                    }
                    playTag = "IBCH" + channelHex;
                    leftText = "CH" + ch + " -\n" + relevantSchedules.get(i).getName();
                } else {
                    leftText = relevantSchedules.get(i).getName();
                }
                // leftText can be null only when there is no channel and the name is null; such
                // schedules get no row.
                if (leftText != null) {
                    ViewingOptionsModel model = new ViewingOptionsModel();
                    model.setStreaming(false);
                    model.setName(leftText);
                    model.setPlayTag(playTag);
                    // The pattern shows weekday, month/day and 12-hour time with AM/PM in the
                    // device locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE MM/dd hh:mm a", Locale.getDefault());
                    long receivedTime = relevantSchedules.get(i).getStartTime();
                    Date date = new Date(receivedTime);

                    SCReminderModel mReminder = new SCReminderModel();
                    String tempLeftText = leftText.replace(" ", "");
                    // For show id 7, start 1000 and label "CH42 -\nNews", the identifier is
                    // "7_1000_CH42-\nNews"; only spaces are removed, and the newline stays.
                    mReminder.setIdentifier("" + gridShow.getId() + "_" + receivedTime + "_" + tempLeftText);
                    mReminder.setTextToDisplay(leftText);
                    mReminder.setExtraSCDetailWhich(detailWhich);
                    mReminder.setExtraSCDetailTvId(gridShow.getId());
                    mReminder.setGridShow(gridShow);
                    model.setReminderTagModel(mReminder);
                    // Past start times mark status 3; otherwise status 2 if the reminder is
                    // already stored, else 1.
                    if (receivedTime < System.currentTimeMillis()) {
                        model.setReminderStatus(3);
                    } else if (SCReminderDBTransactions.getInstance().isReminderAdded(getActivity(), mReminder)){
                        //reminder already added
                        model.setReminderStatus(2);
                    } else {
                        model.setReminderStatus(1);
                    }
                    model.setTime(sdf.format(date));
                    resultList.add(model);
                }
            }
        }
        return resultList;
    }

    /*
     * Private method used to generate the list of viewing options from the streaming options
     */
    private ArrayList<ViewingOptionsModel> getStreamingOptions(ArrayList<RelevantSchedules> relevantSchedules) {
        // Streaming rows show the host name and put the price in the time slot; they carry no
        // reminder model.
        ArrayList<ViewingOptionsModel> resultList = new ArrayList<ViewingOptionsModel>();
        if (relevantSchedules != null) {
            int size = relevantSchedules.size();
            for (int i = 0; i < size; i++) {
                ViewingOptionsModel model = new ViewingOptionsModel();
                model.setName(relevantSchedules.get(i).getHostName());
                model.setStreaming(true);
                model.setTime(relevantSchedules.get(i).getPrice());
                resultList.add(model);
            }
        }
        return resultList;
    }

    /*
     * Sends the channel command to the connected TV
     */
    private void sendChannelCommand(String value) {
        SCTVConnectionServiceBinder connectionServiceBinder = SCTVConnectionServiceBinder.getInstance();
        // Sends only when a TV is connected and the tag is non-empty, passing false where the
        // streaming request passes true.
        if (connectionServiceBinder.isRemoteTvConnected() && value != null && value.length() > 0) {
            SCTVConnectionServiceBinder.getInstance().sendRemoteCommand(value, false, mSATVCommandListener);
        }
    }

    @Override
    public void refresh() {

    }
}
