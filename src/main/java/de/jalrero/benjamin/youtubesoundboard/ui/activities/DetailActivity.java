/*
 * Shows the sound files of one youtuber, whose name arrives as an intent extra, as a three-column
 * grid of buttons, and offers favorite, ringtone and share actions on a long press. onCreate
 * starts loading an interstitial ad that is shown as soon as it loads. It then lists the files
 * under the app's files directory and hands them to YoutuberButtonAdapter, with this activity as
 * the long-click listener. Each long press builds an OptionsDialog whose callbacks pass the
 * pressed file to Utils, and onPause stops playback in the adapter.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import de.jalrero.benjamin.youtubesoundboard.R;
import de.jalrero.benjamin.youtubesoundboard.Utils;
import de.jalrero.benjamin.youtubesoundboard.ui.adapter.ButtonAdapter;
import de.jalrero.benjamin.youtubesoundboard.ui.adapter.YoutuberButtonAdapter;
import de.jalrero.benjamin.youtubesoundboard.ui.dialogs.OptionsDialog;

import java.io.File;

public class DetailActivity extends AppCompatActivity implements ButtonAdapter.ButtonAdapterLongClickListener {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private YoutuberButtonAdapter mAdapter;
    InterstitialAd mInterstitialAd;
    public static final String BUNDLE_ARGS_NAME = "youtuberName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // Prepare the Interstitial Ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
        // The ad appears the moment loading finishes, so it can cover the grid right after the
        // screen opens; closing it does nothing beyond the superclass.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
        });
        requestNewInterstitial();

        //List the sound files of the chosen youtuber
        File filesDir=new File(getFilesDir().getAbsolutePath()+"/"+
        getString(R.string.files_dir)+"/"+getIntent().getStringExtra(BUNDLE_ARGS_NAME));
        File[] files=filesDir.listFiles();

        Toolbar toolbar=findViewById(R.id.activity_detail_toolbar);


        //Set up the Recyclerview
        mRecyclerView=findViewById(R.id.activity_detail_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // Three buttons per row.
        mLayoutManager = new GridLayoutManager(this,3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The activity serves both as the Context and as the long-click listener.
        mAdapter = new YoutuberButtonAdapter(this,files, this);
        mRecyclerView.setAdapter(mAdapter);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    //Ad request for the interstitial ad
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Returns the grid built in onCreate, or null before onCreate has run.
     */
    public RecyclerView getSnackbarView()
    {
        return mRecyclerView;
    }


    @Override
    public void onLongClick(final File file) {
        //Show the options dialog

        Bundle args=new Bundle();
        // The default dialog type selects the option set for youtuber sounds.
        args.putInt(OptionsDialog.BUNDLE_ARGS_TYPE,OptionsDialog.DIALOG_TYPE_DEFAULT);
        // The file is captured as final, so each callback acts on the sound of the button that was
        // pressed.
        OptionsDialog dialog=new OptionsDialog().withArgs(args).withListener(new OptionsDialog.OptionsDialogListener() {
            @Override
            public void onFavoriteClicked() {
                Utils.insertFavorite(DetailActivity.this,file);
            }

            @Override
            public void onRemoveClicked() {

            }

            @Override
            public void onRingtoneClicked() {
                Utils.setAsRingtone(DetailActivity.this,file);
            }

            @Override
            public void onShareClicked() {
                Utils.shareSound(DetailActivity.this,file);
            }
        });
        dialog.show(getSupportFragmentManager(),"Optionsdialog");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any sound still playing when the screen leaves the foreground.
        mAdapter.stopMediaPlayer();
    }
}
