/*
 * Plays a list of audio tracks read from the Firebase Realtime Database path passed in the
 * launching intent under "Data1". Each child's nom, lyrics and lien values go into three parallel
 * lists whose indexes match the rows of the list view. Tapping a row builds a fresh ExoPlayer for
 * that row's link, highlights the row, enables the controls and rebinds the download, lyrics and
 * share buttons to that row. When a track ends, onPlayerStateChanged repeats this setup for the
 * next row. The activity also shows a spinner while buffering, sizes the seek bar once the track
 * is ready, and offers to close on a playback error.
 */
package com.elvoza.iqubal.ghazals;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Acting as the ExoPlayer event listener lets each newly built player report back to this activity
 * through addListener.
 */
public class Main extends AppCompatActivity implements com.google.android.exoplayer2.ExoPlayer.EventListener
{
    /**
     * Fetched from the system service in each download click, just before a request is enqueued.
     */
    DownloadManager downloadManager;
    static EditText editText;
    ListView listView;
    TextView textView;
    /**
     * pb is the indeterminate spinner shown while the player buffers and hidden once it is ready.
     */
    ProgressBar pb;
    /**
     * This holds one link per listed database child, filled in the same order as lyricsTexts.
     */
    final ArrayList<String> links = new ArrayList<>();
    static MediaPlayer mediaPlayer;
    ImageButton download,lyrics,pauseButton,share;
    /**
     * Kept so that a lyrics tap while the dialog is already showing does not open a second one.
     */
    public AlertDialog lyricsDialog;
    /**
     * The list row of the track now playing. The auto-advance step clears its highlight and moves
     * it to the next row, which may be null when that row is off screen.
     */
    private View playingRow;
    View nextView2;


    private boolean isVisible;
    /**
     * Index of the current track in links, listItem and lyricsTexts. A tap sets it to the tapped
     * row, and each finished track advances it by one. The listeners bound after an advance read
     * it when clicked, whereas the tap listeners use the position they captured.
     */
    public static int global_position;
    /**
     * Only toggleBackgroundItem reads and writes this.
     */
    private View lastSelectedItem;

    /**
     * Replaced by a fresh instance on every tap and every auto-advance, and the old instance is
     * released first.
     */
    SimpleExoPlayer player;
    private ProgressBar progress;
    private SeekBar seekbar;
    public TextView songName;
    public TextView duration;
    private AdView mAdView;
    private long mLastClickTime = 0;
    private double timeElapsed = 0, finalTime = 0;
    private Handler durationHandler = new Handler();
    /**
     * Row titles shown by the adapter. Their indexes line up with links and lyricsTexts.
     */
    ArrayList<String> listItem = new ArrayList<>();
    ArrayAdapter<String> adapter;
    private InterstitialAd mInterstitialAd;

    /**
     * Lyrics per row. Literal backslash-n sequences in them are turned into line breaks only when
     * the lyrics are shown or shared.
     */
    ArrayList<String> lyricsTexts = new ArrayList<>();
    /**
     * Kept so that onDestroy can detach it from the same database path.
     */
    ValueEventListener dataListener;

    /**
     * Any menu item, the up arrow included, stops and frees the player and then opens
     * MainActivity. Returning true marks the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(player != null) {
            player.stop();
            player.release();
            player = null;
        }

        Intent mainIntent = new Intent(getApplicationContext(),MainActivity.class);
        startActivityForResult(mainIntent, 0);
        return true;
    }


    /**
     * Instead of the default back behaviour, this frees the player, drops any pending
     * durationHandler callbacks and starts MainActivity.
     */
    @Override
    public void onBackPressed(){
        if(player != null) {
            player.stop();
            player.release();
            player = null;
        }
        durationHandler.removeCallbacksAndMessages(null);

        Intent mainIntent = new Intent(getApplicationContext(),MainActivity.class);
        startActivityForResult(mainIntent, 0);
    }

    /**
     * Sets up the views with every player control disabled, then attaches the database listener
     * that fills the list and wires up row taps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);

        // With portrait locked, turning the device causes no orientation change, so the activity
        // is not recreated and the player is not lost.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle("انفرادی فہرست");
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        // The interstitial is loaded up front so that a download tap can show it if loading has
        // finished by then.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Settings.interstitial);

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        download = findViewById(R.id.download);
        lyrics = findViewById(R.id.lyrics);
        share = findViewById(R.id.partager);
        progress = findViewById(R.id.progressBar2);
        duration = findViewById(R.id.songDuration);
        seekbar = findViewById(R.id.seekBar);
        songName = findViewById(R.id.songName);
        final ImageButton info = findViewById(R.id.info);
        final ImageButton pause = findViewById(R.id.media_pause);
        final ImageButton rewind = findViewById(R.id.media_rew);
        final ImageButton forward = findViewById(R.id.forward);

        listView = findViewById(R.id.listView);
        textView = findViewById(R.id.textView);

        // pauseButton and pause refer to the same view, R.id.media_pause.
        pauseButton = findViewById(R.id.media_pause);
        pb = findViewById(R.id.progressBar3);
        pb.setIndeterminate(true);
        pauseButton.setImageResource(R.drawable.play);
        // The controls stay disabled until a row is tapped, because before that there is no player
        // or selected track for them to act on.
        pause.setEnabled(false);
        download.setEnabled(false);
        lyrics.setEnabled(false);
        info.setEnabled(false);
        rewind.setEnabled(false);
        forward.setEnabled(false);
        share.setEnabled(false);
        seekbar.setEnabled(false);

        // The "Data1" extra holds the database path to list. onDestroy repeats the same lookup.
        String path = getIntent().getExtras().getString("Data1");

        // addValueEventListener fires once with the current data and again on every later change,
        // so this body, including the listeners it sets, can run many times. onDestroy removes it.
        dataListener = FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {

                // Each delivery rebuilds the lists from scratch, so repeated updates add no
                // duplicate rows. listItem is not cleared directly: the ArrayAdapter wraps that
                // same list, so adapter.clear empties it.
                links.clear();
                lyricsTexts.clear();
                // Clearing through the adapter also tells the list view that its rows are gone.
                if (adapter != null) adapter.clear();
                for(DataSnapshot ds: dataSnapshot.getChildren())
                {
                    String nom = ds.child("nom").getValue(String.class);
                    String lyricsText = ds.child("lyrics").getValue(String.class);
                    String link = ds.child("lien").getValue(String.class);
                    // A child whose nom is exactly a single space is left out of links, listItem
                    // and lyricsTexts alike.
                    if(!nom.equals(" ")) {
                        listItem.add(nom);
                        links.add(link);
                        lyricsTexts.add(lyricsText);
                    }
                    // The adapter is rebuilt for each child over the same listItem, so after the
                    // loop the list view shows every kept row.
                    adapter = new ArrayAdapter<>(Main.this,android.R.layout.simple_list_item_1,android.R.id.text1, listItem);
                    listView.setAdapter(adapter);

                }

                seekbar = findViewById(R.id.seekBar);
                seekbar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                seekbar.getThumb().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);


                // The click listener is set again on each delivery. Its handler reads links,
                // listItem and lyricsTexts at tap time, so it sees the latest data.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View pView, final int position, long id) {

                        // The pause icon is shown because tapping a row starts playback right
                        // away.
                        pauseButton.setImageResource(R.drawable.pause);

                        // The tapped position indexes links, listItem and lyricsTexts directly.
                        final String url = links.get(position);
                        songName.setText(listItem.get(position));

                        // Remembered so that auto-advance can clear this row's highlight when the
                        // track ends.
                        playingRow=pView;
                        download.setEnabled(true);
                        lyrics.setEnabled(true);
                        pause.setEnabled(true);
                        info.setEnabled(true);
                        forward.setEnabled(true);
                        rewind.setEnabled(true);
                        seekbar.setEnabled(true);
                        share.setEnabled(true);

                        // Only rows on screen exist as child views, so child i maps to list
                        // position firstVisible + i. With rows 3 to 8 visible and position 5
                        // tapped, child 2 turns yellow and the rest turn transparent.
                        int visibleItemCount = listView.getChildCount();
                        for (
                                int i = 0; i < visibleItemCount; i++) {
                            if (position - listView.getFirstVisiblePosition() == i) {
                                listView.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.yello));
                            } else {
                                listView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                            }
                        }

                        try
                        {
                            // Releasing the previous player first stops its audio and frees its
                            // resources before the new player takes over.
                            if (player != null) {
                                player.release();
                                player = null;
                            }

                            // The player is built from a default track selector and load control,
                            // bound to the player view with the screen kept on, and fed an
                            // extractor media source for the row's URL.
                            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
                            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                            LoadControl loadControl = new DefaultLoadControl();
                            player = ExoPlayerFactory.newSimpleInstance(Main.this, trackSelector, loadControl);
                            SimpleExoPlayerView playerView = findViewById(R.id.player_view);
                            playerView.setPlayer(player);
                            playerView.setKeepScreenOn(true);

                            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(Main.this, Util.getUserAgent(Main.this, "ExoPlayer"));
                            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

                            MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);
                            // Registering this activity before prepare routes the buffering,
                            // ready, ended and error events to onPlayerStateChanged and
                            // onPlayerError.
                            player.addListener(Main.this);
                            player.prepare(mediaSource);
                            playerView.requestFocus();
                            player.setPlayWhenReady(true);
                        }
                        catch (Exception e){
                            // A setup failure is only printed, and the controls stay enabled.
                            e.printStackTrace();
                        }

                        // Recorded so that the auto-advance in onPlayerStateChanged continues from
                        // this row.
                        global_position = position;

                        // Each tap replaces the download, lyrics and share listeners. The download
                        // and lyrics listeners capture this row's position.
                        download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                // The interstitial is shown only if its load has finished.
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }

                                downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);

                                String link = links.get(position);

                                // A Dropbox page link has its host swapped for the direct-content
                                // host before the download starts.
                                if (link.contains("https://www.dropbox.com"))
                                {
                                    link = link.replace("https://www.dropbox.com","https://dl.dropboxusercontent.com");
                                }


                                // drop the last five characters of the link
                                String downloadLink = link.substring(0,link.length()-5);
                                // The trimmed link is logged and handed to DownloadManager. A link
                                // shorter than five characters would already have made substring
                                // throw.
                                Log.d("myTag", downloadLink);
                                Uri uri = Uri.parse(downloadLink);
                                DownloadManager.Request request = new DownloadManager.Request(uri);


                                // The system shows a notification for the download while it runs.
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

                                downloadManager.enqueue(request);
                                // The toast background is tinted with the given colour only when
                                // the toast has a view to tint.
                                Toast toast = Toast.makeText(Main.this, R.string.downloading, Toast.LENGTH_LONG);
                                View toastView = toast.getView();
                                // A text toast has no view when the app targets API 30 or later.
                                if (toastView != null)
                                toastView.getBackground().setColorFilter(Color.parseColor("#FFC107"), PorterDuff.Mode.SRC_IN);
                                toast.show();

                            }


                        });


                        lyrics.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                // This check keeps a second tap from stacking another dialog while
                                // one is showing.
                                if(lyricsDialog == null || !lyricsDialog.isShowing()) {
                                    // Instantiate an AlertDialog.Builder with its constructor
                                    AlertDialog.Builder builder = new AlertDialog.Builder(Main.this,R.style.MyAlertDialogStyle);
                                    builder.setTitle(listItem.get(position));
                                    // Stored lyrics keep line breaks as a backslash followed by n,
                                    // and replacing these makes the dialog text break into lines.
                                    builder.setMessage(lyricsTexts.get(position).replace("\\n","\n"));
                                    builder.setCancelable(true);
                                    // The negative button only closes the dialog; the positive
                                    // button shares the lyrics.
                                    builder.setNegativeButton("باہر نکلیں", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }

                                    });


                                    builder.setPositiveButton("دھن کا اشتراک کریں", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            try {
                                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                                sendIntent.setType("text/plain");
                                                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Your Subject");

                                                // The shared text is the lyrics framed by newlines,
                                                // followed by the app's store page address built
                                                // from Settings.ApplicationID.
                                                String sharingBody = "\n"+lyricsTexts.get(position).replace("\\n", "\n")+"\n";

                                                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharingBody + "https://play.google.com/store/apps/details?id=" + Settings.ApplicationID + "\n"+"\n");
                                                startActivity(Intent.createChooser(sendIntent, "choose one"));


                                            } catch (Exception e) {
                                                Log.e(">>>", "Error: " + e);
                                            }
                                        }


                                    });

                                    // show is skipped while the activity is finishing, because
                                    // there is no live window to attach the dialog to.
                                    lyricsDialog = builder.create();
                                    if (!isFinishing()) {
                                        lyricsDialog.show();
                                    }

                                    // The message text is enlarged after show, once the dialog has
                                    // built its views.
                                    TextView messageText = lyricsDialog.findViewById(android.R.id.message);
                                    messageText.setTextSize(18);

                                }
                            }

                        });


                        // Shares a fixed recommendation string and the store address, whichever
                        // row is selected.
                        share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {
                                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Your Subject");

                                    String sharingBody = "\n"+ getResources().getString(R.string.rec)+"\n"+"\n";

                                    sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharingBody + "https://play.google.com/store/apps/details?id=" + Settings.ApplicationID + "\n"+"\n");
                                    startActivity(Intent.createChooser(sendIntent, "choose one"));


                                } catch (Exception e) {
                                    Log.e(">>>", "Error: " + e);
                                }

                            }
                        });

                    }
            });




                // Dragging the bar seeks the player in milliseconds, because onPlayerStateChanged
                // sets the bar's maximum to the track duration. The label shows the bar position
                // as formatted by toTimer.
                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // setMax also reports the bar's place here, which must not move a new track.
                        if (fromUser)
                        player.seekTo(progress);
                        duration.setText(String.format("%s", toTimer(progress)));

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });


            }

            // Database errors are ignored, so the list stays empty or keeps its last contents.
            @Override
            public void onCancelled(DatabaseError databaseError)
            {


            }

        });


    }

    /**
     * This clears the highlight on the previously marked view, marks the given one, and remembers
     * it. A null view, a row that is off screen, is only remembered.
     */
    private void toggleBackgroundItem(View selectedItem) {
        if (this.lastSelectedItem != null) {
            this.lastSelectedItem.setBackgroundColor(Color.TRANSPARENT);

        }
        if (selectedItem != null)
        selectedItem.setBackgroundColor(getResources().getColor(R.color.cardview_shadow_start_color));

        this.lastSelectedItem = selectedItem;
    }


    /**
     * Formats milliseconds as minutes:seconds, with hours in front only when there is at least one
     * hour. Seconds are zero padded but minutes are not. For 65,000 the result is "1:05". For
     * 3,725,000, hours is 1, the remaining 125,000 gives minutes 2 and seconds 5, so the result is
     * "1:2:05".
     */
    public String toTimer(long progress) {
        String timerString = "";

        int hours = (int)(progress / (1000*60*60));
        int minutes = (int)(progress % (1000*60*60)) / (1000*60);
        int seconds = (int) ((progress % (1000*60*60)) % (1000*60) / 1000);

        if(hours > 0){
            timerString = hours + ":";
        }

        if(seconds < 10){
            timerString += minutes + ":" + "0" + seconds;
        }else{

            timerString += minutes + ":" + seconds;
        }
        return timerString;
    }

    /**
     * Both branches write back the value just read, so leaving the screen keeps playback running
     * or paused as it was.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (player != null) {
            if(!player.getPlayWhenReady())
            {
                player.setPlayWhenReady(false);
            }
            else
            {
                player.setPlayWhenReady(true);
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    /**
     * Called by whichever player is current, since each one registers this activity. It drives the
     * spinner, the seek bar size and the auto-advance.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
    {
        switch( playbackState) {


            case ExoPlayer.STATE_BUFFERING:
                pb.setVisibility(View.VISIBLE);
                break;
            // A finished track moves on only when a next row exists. With 5 rows and
            // global_position 3, playback advances to 4. At 4 the condition fails and playback
            // stops.
            case ExoPlayer.STATE_ENDED:
                // advance to the next item in the list
                if (global_position >= 0 && global_position < listView.getCount()-1) {
                    toggleBackgroundItem(playingRow);
                    // The two toggle calls run in this order on purpose: the first clears the
                    // previous highlight and marks playingRow, the second clears playingRow and
                    // marks the next row, so only nextView stays coloured, and the line after it
                    // recolours it yellow.
                    // nextView is null when the next row is off screen.
                    View nextView = listView.getChildAt(global_position + 1 - listView.getFirstVisiblePosition());
                    toggleBackgroundItem(nextView);
                    nextView2 = nextView;
                    if (nextView != null)
                    nextView.setBackgroundColor(ContextCompat.getColor(Main.this, R.color.yello));
                    // The next row becomes playingRow, so the following advance clears its
                    // highlight.
                    playingRow=nextView;
                    // global_position moves before the title and URL are read, so both refer to
                    // the new row.
                    global_position++;
                    songName.setText(listItem.get(global_position));
                    String url = links.get(global_position);


                    // The player setup repeats the tap handler's steps with the new URL, releasing
                    // the old player first for the same reason.
                    if (player != null) {
                        player.release();
                        player = null;
                    }

                    BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
                    TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                    LoadControl loadControl = new DefaultLoadControl();
                    player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
                    SimpleExoPlayerView playerView = findViewById(R.id.player_view);
                    playerView.setPlayer(player);
                    playerView.setKeepScreenOn(true);

                    DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "ExoPlayer"));
                    ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

                    MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);
                    player.addListener(this);
                    player.prepare(mediaSource);
                    playerView.requestFocus();
                    player.setPlayWhenReady(true);


                    // The lyrics and download listeners are rebound to read global_position at
                    // click time, so they follow later advances without being set again. In this
                    // dialog the positive button closes and the negative button shares, the
                    // reverse of the tap handler's dialog.
                    lyrics.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {

                            if(lyricsDialog == null || !lyricsDialog.isShowing()) {
                                // Instantiate an AlertDialog.Builder with its constructor
                                AlertDialog.Builder builder = new AlertDialog.Builder(Main.this,R.style.MyAlertDialogStyle);

                                builder.setTitle(listItem.get(global_position));
                                builder.setMessage(lyricsTexts.get(global_position).replace("\\n","\n"));

                                builder.setCancelable(true);
                                builder.setPositiveButton("باہر نکلیں", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        dialog.cancel();

                                    }
                                });


                                builder.setNegativeButton("دھن کا اشتراک کریں", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        try
                                        {
                                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                            sendIntent.setType("text/plain");
                                            sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Your Subject");

                                            String sharingBody = "\n"+lyricsTexts.get(global_position).replace("\\n", "\n")+"\n";
                                            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharingBody + "https://play.google.com/store/apps/details?id=" + Settings.ApplicationID + "\n"+"\n");
                                            startActivity(Intent.createChooser(sendIntent, "choose one"));

                                        } catch (Exception e) {
                                            Log.e(">>>", "Error: " + e);
                                        }
                                    }


                                });


                                lyricsDialog = builder.create();
                                if (!isFinishing()) {
                                    lyricsDialog.show();
                                }
                                TextView messageText = lyricsDialog.findViewById(android.R.id.message);
                                messageText.setTextSize(18);

                            }

                        }
                    });



                    // Unlike the tap handler's version, this listener shows no interstitial before
                    // enqueueing the download.
                    download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {


                            downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);

                            String link = links.get(global_position);

                            if (link.contains("https://www.dropbox.com")) {
                                link = link.replace("https://www.dropbox.com", "https://dl.dropboxusercontent.com");
                            }


                            // drop the last five characters of the link
                            String downloadLink = link.substring(0,link.length()-5);
                            Log.d("myTag", downloadLink);
                            Uri uri = Uri.parse(downloadLink);
                            DownloadManager.Request request = new DownloadManager.Request(uri);



                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

                            downloadManager.enqueue(request);
                            Toast toast = Toast.makeText(Main.this, R.string.downloading, Toast.LENGTH_LONG);
                            View toastView = toast.getView();
                            if (toastView != null)
                            toastView.getBackground().setColorFilter(Color.parseColor("#FFC107"), PorterDuff.Mode.SRC_IN);
                            toast.show();



                        }


                    });

                }
                break;
            case ExoPlayer.STATE_IDLE:


                break;
            // Hides the spinner and sets the seek bar maximum to the duration in milliseconds, so
            // bar positions map directly to seek positions.
            case ExoPlayer.STATE_READY:
                pb.setVisibility(View.INVISIBLE);
                seekbar.setMax((int) player.getDuration());
              break;


        }

    }


    /**
     * Shows a dialog whose only button closes it and finishes this activity, returning to the
     * activity below it.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
        builder.setTitle("معذرت: کلامِ اقبال سٹریم نہیں ہو پا رہا");
        builder.setMessage("وجہ: عین ممکن ہے کہ آپکا انٹرنیٹ نہ چل رہا ہو \n یا چل رہا ہے تو بہت سست ہے");
        builder.setPositiveButton("دوبارہ کوشش کے لئے کلک کریں ", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                finish();

            }
        });

        android.app.AlertDialog errDialog = builder.create();
        errDialog.show();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    /**
     * Only logs the event.
     */
    @Override
    public void onPositionDiscontinuity() {
        Log.d("PlayerEvents", "Discontinuity");
    }

    /**
     * Detaching uses the same path from the intent, so the listener stops updating this finished
     * activity. The player is released if one exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseDatabase.getInstance().getReference(getIntent().getExtras().getString("Data1")).removeEventListener(dataListener);
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }
}
