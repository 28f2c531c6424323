/*
 * Hosts a navigation drawer with a single content container, and on each fresh launch uses a
 * stored launch counter to pick the first screen and decide on prompts. A first launch stores
 * count "1" and rateIt "0" and shows StartFragment. Later launches show AllFragment, raise the
 * count and may open a rating or support dialog. onNavigationItemSelected swaps the container's
 * fragment for the chosen entry, and onBackPressed closes an open drawer before normal back
 * handling. The fragment field holds whatever was last placed or restored.
 */
package future.cashbackvipali;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Fragment last placed in or restored into main_container; onNavigationItemSelected reuses it
     * when a menu item creates no new one.
     */
    private Fragment fragment;

    Toolbar toolbar;


    private FragmentManager fragmentManager;
    private ProgressBar spinner;

    /**
     * Instance whose setRateIt records the rating choice alongside the stored rateIt value.
     */
    CommonUtility common = new CommonUtility();
    /**
     * Launch number computed in onCreate from the stored count plus one.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);

        spinner = findViewById(R.id.progressBar);
        toolbar = findViewById(R.id.toolbar);
        TextView mtitle = toolbar.findViewById(R.id.toolbar_title);
        Typeface myfont = Typeface.createFromAsset(getAssets(), "font/PAINP.TTF");
        mtitle.setTypeface(myfont);
        fragmentManager = getSupportFragmentManager();
        // This transaction is committed only in the launch branches below; a restored activity
        // returns without using it.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer,toolbar, R.string.navigation_drawer_opens, R.string.navigation_drawer_close);
        // The toggle follows drawer events, and syncState sets the toolbar icon to the drawer's
        // current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        if (savedInstanceState != null) {
            // a re-created activity keeps its restored screen and is no new launch
            fragment = fragmentManager.findFragmentById(R.id.main_container);
            return;
        }
        // A non-empty stored count marks a launch after the first.
        if (!CommonUtility.getGlobalString(this, "count").isEmpty() && !CommonUtility.getGlobalString(this, "count").equals("")) {
            fragment = new AllFragment("http://epnclick.ru/redirect/cpa/o/AFFILIATE_ID/");
            transaction.add(R.id.main_container, fragment).commit();

            // Integer.valueOf throws NumberFormatException if the stored text is not a number.
            // Example: stored "1" gives count 2, which is written back before the checks below
            // read it again.
            count = Integer.valueOf(CommonUtility.getGlobalString(this, "count")) + 1;
            CommonUtility.setGlobalString(this, "count", String.valueOf(count));
            // The value just written is read back, so this dialog appears on the launch that takes
            // the count from 49 to 50; later launches reach 51 and above and never match again.
            if (CommonUtility.getGlobalString(this, "count").equals("50")) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
                builder1.setMessage("Ваш отзыв хорошо помогает нам развивать проект. Спасибо за поддержку!");
                builder1.setTitle("Как вы хотели продолжать?");
                builder1.setCancelable(true);

                builder1.setPositiveButton(
                        "Да, Поддержать!",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=future.cashbackvipali")));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=future.cashbackvipali")));
                                }
                            }
                        });

                builder1.setNeutralButton(
                        "Не сейчас",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Back also dismisses this dialog, because setCancelable(true) was
                                // set.
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();

            }
            // Matches the second launch, when the count goes from 1 to 2.
            if (CommonUtility.getGlobalString(this, "count").equals("2")) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
                builder1.setMessage("Ваш отзыв хорошо помогает нам развивать проект.Пожалуйста ,Оцените нашу приложению в маркете и получите промо код ");
                builder1.setTitle("Как вы хотели продолжать?");
                builder1.setCancelable(true);

                builder1.setPositiveButton(
                        "Да, это здорово!",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                       // The choice to rate is recorded twice: on the common
                                       // instance and in stored settings under rateIt.
                                       common.setRateIt("1");
                                       CommonUtility.setGlobalString(MainActivity.this, "rateIt", "1");
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=future.cashbackvipali")));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=future.cashbackvipali")));
                                }
                                // The Handler is created on the main thread, so the Runnable runs
                                // there 1500 ms after the store intent is sent and then shows the
                                // promo-code dialog.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // This method will be executed once the timer is over

                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
                                    builder1.setMessage("Промо-код : epnpromo\nПоторопитесь , количество промо-кодов ограничено.");
                                    builder1.setTitle("Промо-код");
                                    builder1.setCancelable(true);

                                    builder1.setPositiveButton(
                                            "Copy",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Copy puts the same code shown in the message onto
                                                    // the clipboard through CommonUtility.
                                                    CommonUtility.setClipboard(MainActivity.this, "epnpromo");
                                                }
                                            });

                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                    }
                                }, 1500);

                            }
                        });

                builder1.setNeutralButton(
                        "Нет ,не хочу ",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();

            }
        } else {
            // First launch: the rating flag is reset in both places and the counter starts at "1".
            common.setRateIt("0");
            CommonUtility.setGlobalString(this, "count", "1");
            CommonUtility.setGlobalString(this, "rateIt", "0");
            // After the value just stored is checked, StartFragment fills the container instead of
            // AllFragment.
            if (CommonUtility.getGlobalString(this, "count").equals("1")) {
                fragment = new StartFragment();
                transaction.add(R.id.main_container, fragment).commit();
            }

        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // While the drawer is open, back only closes it; the default back handling runs only with
        // the drawer shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action, so the superclass never sees it.
        if (id == R.id.action_setting) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each content entry builds a new fragment instance, so a chosen page starts from its own
        // initial address every time.
        if (id == R.id.home_items) {
            fragment = new HomeFragment();
        } else if (id == R.id.search_items) {
            fragment = new SearchFragment();
        }else if (id == R.id.profile2_items) {
            fragment = new Profile2Fragment();
        }else if (id == R.id.profile_items) {
            fragment = new ProfileFragment();
        } else if (id == R.id.help_items) {
            fragment = new HelpFragment();
        } else if (id == R.id.support_items) {
            fragment = new SupportFragment();
        } else if (id == R.id.vote_items) {
            fragment = new VoteFragment();
        } else if (id == R.id.transearch_itemss) {
            fragment = new TransearchFragment();
        } else if (id == R.id.code_items) {
            fragment = new CodeFragment();
        }else if (id == R.id.statistics_items) {
            fragment = new StatisticsFragment();
        }else if (id == R.id.promo_items) {
            fragment = new PromoFragment();
        }else if (id == R.id.action_items) {
            fragment = new ActionFragment();
        }else if (id == R.id.cupopn_items) {
            fragment = new CupopnFragment();
        }else if (id == R.id.info_items) {
            fragment = new InfoFragment();
        }else if (id == R.id.share_items) {
            // Share starts an app that accepts ACTION_SEND plain text with the store link.
            // fragment is not reassigned on this path, so the replace below reuses the one the
            // field already holds.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "VIP Cashback Aliexpress https://play.google.com/store/apps/details?id=future.cashbackvipali");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever main_container held. No back-stack entry is added, so back does
        // not return to the previous page.
        transaction.replace(R.id.main_container, fragment).commit();
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }
}
