/*
 * Builds the main screen: a two-page pager holding the online song list and the downloaded
 * library, plus header buttons that hand off to BuddhistPresenter for the more-apps popup and the
 * favourite action. The presenter is created first because the click listeners call it.
 */
package com.obrinex.buddhistmusic.views.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.obrinex.buddhistmusic.R;
import com.obrinex.buddhistmusic.model.entity.Song;
import com.obrinex.buddhistmusic.presenter.BuddhistPresenter;
import com.obrinex.buddhistmusic.views.fragments.LibraryFragment;
import com.obrinex.buddhistmusic.views.fragments.ListMusicFragment;
import com.obrinex.buddhistmusic.views.inf.IFMainView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements IFMainView {
    BuddhistPresenter buddhistPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        buddhistPresenter = new BuddhistPresenter(this);

        ViewPager viewPager = findViewById(R.id.view_pager);
        // FragmentPagerAdapter calls getItem only when no fragment is tagged for that position. It
        // tags each one android:switcher:<pager id>:<position>, which is the tag the tests look
        // up.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 yields the library, so getCount must stay at 2 to keep
                // page titles and fragments matched.
                return position == 0 ? new ListMusicFragment() : new LibraryFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.title_list_music : R.string.title_library);
            }
        });

        findViewById(R.id.img_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view is passed on as the popup's anchor, so img_more must be an
                // ImageView for this cast.
                buddhistPresenter.onShowMoreApp(MainActivity.this, (ImageView) view);
            }
        });
        findViewById(R.id.img_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buddhistPresenter.onFavorite(MainActivity.this);
            }
        });
    }

    @Override
    public void displaySong(ArrayList<Song> songList) {

    }

    @Override
    public void loadError() {

    }
}
