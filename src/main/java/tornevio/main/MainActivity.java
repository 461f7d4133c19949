/*
 * Builds the app's start screen and the flow that sends a link by email. LaunchApp runs from
 * onCreate and sizes the title, four menu buttons and four icon buttons in pixels from the screen
 * width. It hides the other language's containers and attaches click handlers, which open web
 * pages, other apps or the email dialog. showemaildialog collects a name, sender, receiver and
 * signature, checks them and stores three of them in prefs. It then starts a SendLink task, whose
 * JSON reply puts the returned link on the clipboard and opens TicTacToe. SendEmail is a second
 * path: it posts the same fields itself, shows its own progress dialog and parses a plain "a|b"
 * reply.
 */
package tornevio.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

import tornevio.email.CommonMethods;
import tornevio.email.SharedPrefs;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout holds both the French and the English views. Only the views for the device language
 * are looked up, so the other language's title and button fields stay null for the activity's
 * lifetime.
 */
public class MainActivity extends Activity {

    /**
     * Button1 to Button4 point to either the _FR or the _EN button, chosen by the device language.
     * Every click handler is attached through these fields, so the code after the lookups does not
     * depend on the language.
     */
    Button Button1,Button2,Button3,Button4;
    /**
     * Created only by createProgressDialog, which SendEmail calls before its request. SendEmail
     * dismisses it again when the request ends.
     */
    private ProgressDialog mProgressDialog;
    private ImageView Title_EN,Title_FR;
    private LinearLayout TopMargin,LP2,LP4,BottomMargin;
    private LinearLayout LP1_fr,LP1_en,LP3_fr,LP3_en;
    /**
     * Assigned in showemaildialog when the dialog is created. The receiver field's watcher and the
     * positive button's handler both reach the dialog's button through this field rather than
     * through a local variable.
     */
    private AlertDialog dialog;
    /**
     * Created in onCreate. showemaildialog reads it to prefill the name, sender and signature, and
     * writes those three values back after a valid submit.
     */
    SharedPrefs prefs;
    private Button ButtonLink1,ButtonLink2,ButtonLink3,ButtonLink4;
    private Button Button1_EN,Button1_FR;
    private Button Button2_EN,Button2_FR;
    private Button Button3_EN,Button3_FR;
    private Button Button4_EN,Button4_FR;
    /**
     * Set to "yes" or "no" just before the request starts. It is read later, inside the network
     * callback, when the TicTacToe intent is built, so it must be assigned before the task is
     * launched.
     */
    private String  ShareDialog;
    /**
     * Shown while a SendLink request is in flight. Each branch of the callback hides it again.
     */
    public ProgressBar progBar;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Remove title bar and notification bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen hides the status bar. This call and the no-title request above must both come
        // before setContentView, because the window decor is fixed once content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Keeps the display awake for as long as this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);

        // Looked up once here. Only the send flow in showemaildialog changes its visibility.
        progBar = (ProgressBar)findViewById(R.id.ProgBarLink);

        // Built before LaunchApp attaches the Button1 handler, so prefs already exists when the
        // email dialog opens.
        prefs = new SharedPrefs(this);

        // Must run after setContentView, because every lookup in LaunchApp resolves against the
        // activity_main layout.
        LaunchApp();

    }

    /**
     * Sizes each view in pixels and attaches every click handler in one pass. It depends on views
     * from activity_main and is called once from onCreate.
     */
    public void LaunchApp() {

        // widthPixels and heightPixels reflect the orientation at launch. Every size computed
        // below scales from these two values.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screen_width = metrics.widthPixels;
        int screen_height = metrics.heightPixels;

        // getLanguage() returns only the language code. Any French locale takes this branch, and
        // every other language uses the English views.
        if (Locale.getDefault().getLanguage().equals("fr")) {
            // Title
            Title_FR = (ImageView)findViewById(R.id.title_fr);
            // The title keeps a 1350:500 width-to-height ratio. For a 1080 px width the height is
            // 1080*500/1350 = 400 px. Multiplying before dividing matters here: 500/1350 alone is
            // 0 in integer arithmetic.
            LinearLayout.LayoutParams LP1 = new LinearLayout.LayoutParams( screen_width, (screen_width * 500 / 1350));
            Title_FR.setLayoutParams(LP1);
            // Button 1
            Button1_FR = (Button)findViewById(R.id.button_1_fr);
            // Each menu button uses a 1350:180 ratio. For a 1080 px width the height is
            // 1080*180/1350 = 144 px, and all four buttons get the same size.
            LinearLayout.LayoutParams LP2 = new LinearLayout.LayoutParams( screen_width, (screen_width * 180 / 1350));
            Button1_FR.setLayoutParams(LP2);
            // Button 2
            Button2_FR = (Button)findViewById(R.id.button_2_fr);
            LinearLayout.LayoutParams LP3 = new LinearLayout.LayoutParams( screen_width, (screen_width * 180 / 1350));
            Button2_FR.setLayoutParams(LP3);
            // Button 3
            Button3_FR = (Button)findViewById(R.id.button_3_fr);
            LinearLayout.LayoutParams LP4 = new LinearLayout.LayoutParams( screen_width, (screen_width * 180 / 1350));
            Button3_FR.setLayoutParams(LP4);
            // Button 4
            Button4_FR = (Button)findViewById(R.id.button_4_fr);
            LinearLayout.LayoutParams LP5 = new LinearLayout.LayoutParams( screen_width, (screen_width * 180 / 1350));
            Button4_FR.setLayoutParams(LP5);
        } else {

            // Title
            Title_EN = (ImageView)findViewById(R.id.title_en);
            // The English branch uses the same sizes as the French one. Only the _EN views are
            // looked up, so Title_EN and the ButtonN_EN fields are the ones that become non-null.
            LinearLayout.LayoutParams LP1 = new LinearLayout.LayoutParams( screen_width, (screen_width * 500 / 1350));
            Title_EN.setLayoutParams(LP1);
            // Button 1
            Button1_EN = (Button)findViewById(R.id.button_1_en);
            LinearLayout.LayoutParams LP2 = new LinearLayout.LayoutParams( screen_width, (screen_width * 180 / 1350));
            Button1_EN.setLayoutParams(LP2);
            // Button 2
            Button2_EN = (Button)findViewById(R.id.button_2_en);
            LinearLayout.LayoutParams LP3 = new LinearLayout.LayoutParams( screen_width, (screen_width * 180 / 1350));
            Button2_EN.setLayoutParams(LP3);
            // Button 3
            Button3_EN = (Button)findViewById(R.id.button_3_en);
            LinearLayout.LayoutParams LP4 = new LinearLayout.LayoutParams( screen_width, (screen_width * 180 / 1350));
            Button3_EN.setLayoutParams(LP4);
            // Button 4
            Button4_EN = (Button)findViewById(R.id.button_4_en);
            LinearLayout.LayoutParams LP5 = new LinearLayout.LayoutParams( screen_width, (screen_width * 180 / 1350));
            Button4_EN.setLayoutParams(LP5);
        }

        // LINK BUTTON UP
        // Link Buttons XL
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            // 1
            ButtonLink1 = (Button)findViewById(R.id.icon1);
            // The screen-size bucket comes from masking screenLayout with SCREENLAYOUT_SIZE_MASK.
            // On extra-large screens each icon is a square one fifth of the width, for example
            // 1080/5 = 216 px.
            LinearLayout.LayoutParams LP6 = new LinearLayout.LayoutParams( (screen_width / 5), (screen_width / 5));
            ButtonLink1.setLayoutParams(LP6);
            // 2
            ButtonLink2 = (Button)findViewById(R.id.icon2);
            LinearLayout.LayoutParams LP7 = new LinearLayout.LayoutParams( (screen_width / 5), (screen_width / 5));
            ButtonLink2.setLayoutParams(LP7);
            // 3
            ButtonLink3 = (Button)findViewById(R.id.icon3);
            LinearLayout.LayoutParams LP8 = new LinearLayout.LayoutParams( (screen_width / 5), (screen_width / 5));
            ButtonLink3.setLayoutParams(LP8);
            // 4
            ButtonLink4 = (Button)findViewById(R.id.icon4);
            LinearLayout.LayoutParams LP9 = new LinearLayout.LayoutParams( (screen_width / 5), (screen_width / 5));
            ButtonLink4.setLayoutParams(LP9);
        }

        // Link Buttons L
        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){

            // 1
            ButtonLink1 = (Button)findViewById(R.id.icon1);
            // Large screens use the same one-fifth square as extra-large ones.
            LinearLayout.LayoutParams LP6 = new LinearLayout.LayoutParams( (screen_width / 5), (screen_width / 5));
            ButtonLink1.setLayoutParams(LP6);
            // 2
            ButtonLink2 = (Button)findViewById(R.id.icon2);
            LinearLayout.LayoutParams LP7 = new LinearLayout.LayoutParams( (screen_width / 5), (screen_width / 5));
            ButtonLink2.setLayoutParams(LP7);
            // 3
            ButtonLink3 = (Button)findViewById(R.id.icon3);
            LinearLayout.LayoutParams LP8 = new LinearLayout.LayoutParams( (screen_width / 5), (screen_width / 5));
            ButtonLink3.setLayoutParams(LP8);
            // 4
            ButtonLink4 = (Button)findViewById(R.id.icon4);
            LinearLayout.LayoutParams LP9 = new LinearLayout.LayoutParams( (screen_width / 5), (screen_width / 5));
            ButtonLink4.setLayoutParams(LP9);
        }

        // Link Buttons M
        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){

            // 1
            ButtonLink1 = (Button)findViewById(R.id.icon1);
            // Normal screens get icons one quarter of the width: 1080/4 = 270 px square.
            LinearLayout.LayoutParams LP6 = new LinearLayout.LayoutParams( (screen_width / 4), (screen_width / 4));
            ButtonLink1.setLayoutParams(LP6);
            // 2
            ButtonLink2 = (Button)findViewById(R.id.icon2);
            LinearLayout.LayoutParams LP7 = new LinearLayout.LayoutParams( (screen_width / 4), (screen_width / 4));
            ButtonLink2.setLayoutParams(LP7);
            // 3
            ButtonLink3 = (Button)findViewById(R.id.icon3);
            LinearLayout.LayoutParams LP8 = new LinearLayout.LayoutParams( (screen_width / 4), (screen_width / 4));
            ButtonLink3.setLayoutParams(LP8);
            // 4
            ButtonLink4 = (Button)findViewById(R.id.icon4);
            LinearLayout.LayoutParams LP9 = new LinearLayout.LayoutParams( (screen_width / 4), (screen_width / 4));
            ButtonLink4.setLayoutParams(LP9);
        }

        // Link Buttons S
        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){

            // 1
            ButtonLink1 = (Button)findViewById(R.id.icon1);
            // Small screens use the same quarter-width square as normal ones.
            LinearLayout.LayoutParams LP6 = new LinearLayout.LayoutParams( (screen_width / 4), (screen_width / 4));
            ButtonLink1.setLayoutParams(LP6);
            // 2
            ButtonLink2 = (Button)findViewById(R.id.icon2);
            LinearLayout.LayoutParams LP7 = new LinearLayout.LayoutParams( (screen_width / 4), (screen_width / 4));
            ButtonLink2.setLayoutParams(LP7);
            // 3
            ButtonLink3 = (Button)findViewById(R.id.icon3);
            LinearLayout.LayoutParams LP8 = new LinearLayout.LayoutParams( (screen_width / 4), (screen_width / 4));
            ButtonLink3.setLayoutParams(LP8);
            // 4
            ButtonLink4 = (Button)findViewById(R.id.icon4);
            LinearLayout.LayoutParams LP9 = new LinearLayout.LayoutParams( (screen_width / 4), (screen_width / 4));
            ButtonLink4.setLayoutParams(LP9);
        }

        // Link Buttons ALL OTHERS
        else {

            // 1
            ButtonLink1 = (Button)findViewById(R.id.icon1);
            // Any other bucket, including an undefined size, also gets quarter-width icons. So
            // ButtonLink1 to ButtonLink4 are assigned on every path, which the listeners at the
            // end of this method rely on.
            LinearLayout.LayoutParams LP6 = new LinearLayout.LayoutParams( (screen_width / 4), (screen_width / 4));
            ButtonLink1.setLayoutParams(LP6);
            // 2
            ButtonLink2 = (Button)findViewById(R.id.icon2);
            LinearLayout.LayoutParams LP7 = new LinearLayout.LayoutParams( (screen_width / 4), (screen_width / 4));
            ButtonLink2.setLayoutParams(LP7);
            // 3
            ButtonLink3 = (Button)findViewById(R.id.icon3);
            LinearLayout.LayoutParams LP8 = new LinearLayout.LayoutParams( (screen_width / 4), (screen_width / 4));
            ButtonLink3.setLayoutParams(LP8);
            // 4
            ButtonLink4 = (Button)findViewById(R.id.icon4);
            LinearLayout.LayoutParams LP9 = new LinearLayout.LayoutParams( (screen_width / 4), (screen_width / 4));
            ButtonLink4.setLayoutParams(LP9);
        }

        // TOP Fill
        TopMargin = (LinearLayout)findViewById(R.id.LTfr);
        // The top container is 93% of the screen height: 1920*93/100 = 1785 px, with the fraction
        // truncated. Both the French and the English top containers are sized, whatever the
        // language.
        LinearLayout.LayoutParams LP10 = new LinearLayout.LayoutParams(screen_width, (screen_height * 93 / 100));
        TopMargin.setLayoutParams(LP10);

        // TopMargin is reused, so after this line the field refers to the English container.
        TopMargin = (LinearLayout)findViewById(R.id.LTen);
        LinearLayout.LayoutParams LP11 = new LinearLayout.LayoutParams(screen_width, (screen_height * 93 / 100));
        TopMargin.setLayoutParams(LP11);

        // Bottom Fill
        BottomMargin = (LinearLayout)findViewById(R.id.LinearLayoutbottom);
        // The bottom area is 20% of the screen height: 1920*20/100 = 384 px.
        LinearLayout.LayoutParams LP12 = new LinearLayout.LayoutParams(screen_width, (screen_height * 20 / 100));
        BottomMargin.setLayoutParams(LP12);

        // These are the containers whose visibility depends on the language.
        LP1_fr = (LinearLayout)findViewById(R.id.LP1_fr);
        LP1_en = (LinearLayout)findViewById(R.id.LP1_en);
        LP2 = (LinearLayout)findViewById(R.id.LP2);
        LP3_fr = (LinearLayout)findViewById(R.id.LP3_fr);
        LP3_en = (LinearLayout)findViewById(R.id.LP3_en);
        LP4 = (LinearLayout)findViewById(R.id.LP4);

        // INVISIBLE hides the other language's containers but still reserves their space in the
        // layout, unlike GONE.
        if (Locale.getDefault().getLanguage().equals("fr")) {
            LP1_en.setVisibility(View.INVISIBLE);
            LP3_en.setVisibility(View.INVISIBLE);
        } else {
            LP1_fr.setVisibility(View.INVISIBLE);
            LP3_fr.setVisibility(View.INVISIBLE);
        }

        LP1_fr = (LinearLayout)findViewById(R.id.LP1_fr);
        LP1_en = (LinearLayout)findViewById(R.id.LP1_en);
        LP2 = (LinearLayout)findViewById(R.id.LP2);
        LP3_fr = (LinearLayout)findViewById(R.id.LP3_fr);
        LP3_en = (LinearLayout)findViewById(R.id.LP3_en);
        LP4 = (LinearLayout)findViewById(R.id.LP4);

        // This has to repeat the same language test used for the lookups above. Only that
        // language's button field is non-null, so choosing the other one would leave Button1 null.
        if (Locale.getDefault().getLanguage().equals("fr")) {
            Button1 = Button1_FR;
        } else {
            Button1 = Button1_EN;
        }

        // Button1 is the only entry point to the email dialog.
        Button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Haptic feedback is always issued through the title_fr view, in both languages.
                // Every click handler in this file does the same.
                findViewById(R.id.title_fr).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                showemaildialog();
            }
        });

        if (Locale.getDefault().getLanguage().equals("fr")) {
            Button2 = Button2_FR;
        } else {
            Button2 = Button2_EN;
        }

        // Button2 opens a page chosen from the device language code. The first comparison that
        // matches wins.
        Button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                findViewById(R.id.title_fr).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // Each comparison is made against the same getLanguage() value. A code with no
                // matching branch reaches the final else and opens the English page.
                if (Locale.getDefault().getLanguage().equals("fr")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_fr.htm")));
                } else if (Locale.getDefault().getLanguage().equals("fr_CA")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_fr.htm")));
                } else if (Locale.getDefault().getLanguage().equals("fr_BE")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_fr.htm")));
                } else if (Locale.getDefault().getLanguage().equals("fr_FR")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_fr.htm")));
                } else if (Locale.getDefault().getLanguage().equals("fr_CH")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_fr.htm")));
                } else if (Locale.getDefault().getLanguage().equals("en")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_en.htm")));
                } else if (Locale.getDefault().getLanguage().equals("en_GB")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_en.htm")));
                } else if (Locale.getDefault().getLanguage().equals("en_US")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_en.htm")));
                } else if (Locale.getDefault().getLanguage().equals("en_AU")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_en.htm")));
                } else if (Locale.getDefault().getLanguage().equals("en_NZ")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_en.htm")));
                } else if (Locale.getDefault().getLanguage().equals("en_CA")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_en.htm")));
                } else if (Locale.getDefault().getLanguage().equals("en_IN")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_en.htm")));
                } else if (Locale.getDefault().getLanguage().equals("en_IE")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_en.htm")));
                } else if (Locale.getDefault().getLanguage().equals("en_ZA")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_en.htm")));
                } else if (Locale.getDefault().getLanguage().equals("zh")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_cn.htm")));
                } else if (Locale.getDefault().getLanguage().equals("zh_CN")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_cn.htm")));
                } else if (Locale.getDefault().getLanguage().equals("zh_TW")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_cn.htm")));
                } else if (Locale.getDefault().getLanguage().equals("de")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_de.htm")));
                } else if (Locale.getDefault().getLanguage().equals("de_DE")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_de.htm")));
                } else if (Locale.getDefault().getLanguage().equals("de_AT")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_de.htm")));
                } else if (Locale.getDefault().getLanguage().equals("de_CH")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_de.htm")));
                } else if (Locale.getDefault().getLanguage().equals("de_LI")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_de.htm")));
                } else if (Locale.getDefault().getLanguage().equals("es")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_es.htm")));
                } else if (Locale.getDefault().getLanguage().equals("es_ES")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_es.htm")));
                } else if (Locale.getDefault().getLanguage().equals("es_US")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_es.htm")));
                } else if (Locale.getDefault().getLanguage().equals("it")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_it.htm")));
                } else if (Locale.getDefault().getLanguage().equals("it_IT")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_it.htm")));
                } else if (Locale.getDefault().getLanguage().equals("it_CH")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_it.htm")));
                } else if (Locale.getDefault().getLanguage().equals("ja")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_jp.htm")));
                } else if (Locale.getDefault().getLanguage().equals("ja_JP")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_jp.htm")));
                } else if (Locale.getDefault().getLanguage().equals("pt")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_pt.htm")));
                } else if (Locale.getDefault().getLanguage().equals("pt_BR")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_pt.htm")));
                } else if (Locale.getDefault().getLanguage().equals("pt_PT")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_pt.htm")));
                } else if (Locale.getDefault().getLanguage().equals("ru")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_ru.htm")));
                } else if (Locale.getDefault().getLanguage().equals("ru_RU")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_ru.htm")));
                } else if (Locale.getDefault().getLanguage().equals("ar")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_ar.htm")));
                } else if (Locale.getDefault().getLanguage().equals("ar_EG")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_ar.htm")));
                } else if (Locale.getDefault().getLanguage().equals("ar_IL")) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_ar.htm")));
                } else {
                    // This is the fallback page for any language code not listed above.
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/paranormal_oxo_en.htm")));
                }
            }
        });
        // Enabling is explicit here, so the button is clickable whatever state the layout gives
        // it. Button3 and Button4 are handled the same way.
        Button2.setEnabled(true);

        if (Locale.getDefault().getLanguage().equals("fr")) {
            Button3 = Button3_FR;
        } else {
            Button3 = Button3_EN;
        }

        // Button3 opens the same page for every language.
        Button3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                findViewById(R.id.title_fr).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://my.conjureapps.example/conjure_studio.htm")));
            }
        });
        Button3.setEnabled(true);

        if (Locale.getDefault().getLanguage().equals("fr")) {
            Button4 = Button4_FR;
        } else {
            Button4 = Button4_EN;
        }

        Button4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                findViewById(R.id.title_fr).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // A market: URI is resolved by the installed app store and opens a search inside
                // it.
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Publisher")));
            }
        });
        Button4.setEnabled(true);

        // ButtonLink1 opens the website in whichever app handles https links.
        ButtonLink1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                findViewById(R.id.title_fr).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.conjureapps.example")));
            }
        });

        ButtonLink2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                findViewById(R.id.title_fr).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                try{
                    // The app-specific URI is tried first. startActivity throws when no installed
                    // activity can resolve it, and the catch then opens the mobile web page
                    // instead.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000" ));
                    startActivity(intent);
                }
                catch(Exception e) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://touch.facebook.com/conjureapps")));
                }
            }
        });

        ButtonLink3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                findViewById(R.id.title_fr).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.youtube.com/user/ConjureStudio"));
                    // setPackage limits the intent to the YouTube app. If that app is missing,
                    // startActivity throws, and the catch sends the same URL without a package so
                    // any browser can open it.
                    intent.setPackage("com.google.android.youtube");
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.youtube.com/user/ConjureStudio")));
                }
            }
        });

        ButtonLink4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                findViewById(R.id.title_fr).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // ButtonLink4 has no fallback and opens its link through the default handler.
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.playclips.example")));
            }
        });
    }

    /**
     * Builds and shows the email dialog, then installs its own handler on the positive button.
     * Invalid input keeps the dialog open, while valid input saves prefs, closes the dialog and
     * starts the request.
     */
    public void showemaildialog() {

        // The dialog is built with the custom AlertDialogStyle theme.
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

        ViewGroup newView;
        // The layout file is chosen by language. Both email_fr and email_uk must contain the four
        // edit text ids looked up below.
        if ( Locale.getDefault().getLanguage().equals("fr") ) {
            newView = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.email_fr, null, false);
        } else {
            newView = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.email_uk, null, false);
        }

        final EditText name = (EditText) newView.findViewById(R.id.edtname);
        // This typeface is loaded from assets each time the dialog opens and is applied to all
        // four fields.
        Typeface font2 = Typeface.createFromAsset(getAssets(),"fonts/RobotoCondensed-Light.ttf");
        name.setTypeface(font2);


        final EditText sender = (EditText) newView.findViewById(R.id.edtsenderemail);
        sender.setTypeface(font2);

        final EditText reciever = (EditText) newView.findViewById(R.id.edtrecieveremail);
        reciever.setTypeface(font2);

        // The watcher relabels the positive button on every change to the receiver field, so the
        // label tells the user whether the link will be sent or shared.
        reciever.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Non-empty receiver text gives a "send" label; empty text gives a "share" label.
                // The dialog field is assigned at create, before the user can type, and the
                // receiver is never prefilled, so dialog is already set whenever this runs.
                if(reciever.getText().toString().length()>0){
                    if ( Locale.getDefault().getLanguage().equals("fr") ) {
                        ((Button) dialog.findViewById(getResources().getIdentifier("button1", "id", "android"))).setText("Envoyer le lien");
                    } else {
                        ((Button) dialog.findViewById(getResources().getIdentifier("button1", "id", "android"))).setText("Send the link");
                    }
                }
                else{
                    // Clearing the receiver removes any red border from an earlier failed check.
                    // Padding is set again because a new background drawable can replace the
                    // view's padding.
                    reciever.setBackgroundResource(R.drawable.black_edt);
                    reciever.setPadding(15, 10, 15, 15);
                    if ( Locale.getDefault().getLanguage().equals("fr") ) {
                        ((Button) dialog.findViewById(getResources().getIdentifier("button1", "id", "android"))).setText("Partager le lien");
                    } else {
                        ((Button) dialog.findViewById(getResources().getIdentifier("button1", "id", "android"))).setText("Share the link");
                    }
                }
            }

            // These two callbacks are empty, but the TextWatcher interface requires them.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final EditText signature = (EditText) newView.findViewById(R.id.edtsignature);
        signature.setTypeface(font2);

        //////////// USE PREFS ///////////
        if (prefs.getName() != null)  {
            // Only values stored by an earlier valid submit are prefilled. The receiver starts
            // empty each time, so the dialog always opens with the "share" label.
            name.setText(prefs.getName());
        }

        if (prefs.getSenderEmail() != null)  {
            sender.setText(prefs.getSenderEmail());
        }

        if (prefs.getSignature() != null)  {
            signature.setText(prefs.getSignature());
        }
        //////////////////////////////

        sender.setPadding(15, 10, 15, 15);
        // Padding is 15, 10, 15, 15 pixels (left, top, right, bottom). It is applied after the
        // layout's backgrounds and reapplied after every later background change.
        reciever.setPadding(15, 10, 15, 15);
        name.setPadding(15, 10, 15, 15);
        signature.setPadding(15, 10, 15, 15);

        // The custom view must be attached before create, because the builder copies its settings
        // into the dialog at create time.
        alert.setView(newView);

        if ( Locale.getDefault().getLanguage().equals("fr") ) {
            // The listener is empty, but passing one makes the builder create the positive button.
            // The validating handler replaces it after show.
            alert.setPositiveButton("Partager le lien", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
        } else {
            alert.setPositiveButton("Share the link", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
        }

        // Assigned before show so the watcher and the later handler can both reach the button
        // through the field.
        dialog = alert.create();

        // AlertDialog.getButton returns null until the dialog has been shown, so the typeface and
        // the handler below are set after this call.
        dialog.show();

        Typeface font = Typeface.createFromAsset(getAssets(),"fonts/RobotoCondensed-Regular.ttf");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(font);

        // Replaces the default click handler so the dialog stays open while input is invalid
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Runs on every press, including presses that fail validation.
                findViewById(R.id.title_fr).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                String eml_spct;
                String eml_magic;
                String eml_sigt;
                String nm_magic;

                // The field names map as follows: eml_spct is the receiver, eml_magic the sender,
                // eml_sigt the signature and nm_magic the name. The same four values are passed to
                // SendLink.
                eml_spct = reciever.getText().toString();
                eml_magic = sender.getText().toString();
                eml_sigt = signature.getText().toString();
                nm_magic = name.getText().toString();

                // Checks run in a fixed order: name, then sender, then receiver. The first failing
                // field gets a red border and focus, and the dialog stays open because the
                // replaced listener never dismisses it on failure.
                if (CommonMethods.isSet(nm_magic) == true){
                    name.setBackgroundResource(R.drawable.black_edt);
                    // The sender must pass both isSet and isValidEmail.
                    if (CommonMethods.isSet(eml_magic) && CommonMethods.isValidEmail(eml_magic)){
                        sender.setBackgroundResource(R.drawable.black_edt);
                        // The receiver is optional. It is rejected only when it passes isSet but
                        // fails isValidEmail; an empty receiver goes on to share mode.
                        if (CommonMethods.isSet(eml_spct) && !CommonMethods.isValidEmail(eml_spct)){
                            // All four borders are reset to black before one turns red, so after
                            // each press only the field that failed is highlighted.
                            sender.setBackgroundResource(R.drawable.black_edt);
                            reciever.setBackgroundResource(R.drawable.black_edt);
                            name.setBackgroundResource(R.drawable.black_edt);
                            signature.setBackgroundResource(R.drawable.black_edt);
                            reciever.setBackgroundResource(R.drawable.red_edt);
                            // Padding is reapplied to all four fields, because each of them just
                            // received a new background.
                            sender.setPadding(15, 10, 15, 15);
                            reciever.setPadding(15, 10, 15, 15);
                            name.setPadding(15, 10, 15, 15);
                            signature.setPadding(15, 10, 15, 15);
                            reciever.requestFocus();
                        } else {
                            // Every check passed, so the receiver's red border is cleared before
                            // sending.
                            reciever.setBackgroundResource(R.drawable.black_edt);
                            if (!CommonMethods.isSet(eml_sigt)){
                                // The signature is normalised so the stored value and the value
                                // sent are an empty string rather than whatever failed isSet.
                                eml_sigt = "";
                            }
                            // Values are saved before the request, so they persist and are
                            // prefilled next time even if sending fails.
                            prefs.setName(nm_magic);
                            prefs.setSenderEmail(eml_magic);
                            prefs.setSignature(eml_sigt);
                            if (!CommonMethods.isSet(eml_spct)){
                                // "yes" means no receiver was entered and "no" means one was. The
                                // callback passes this flag to TicTacToe as the "share" extra.
                                ShareDialog = "yes";
                            } else {
                                ShareDialog = "no";
                            }
                            // The dialog closes before the request starts. After a failure the
                            // user reopens it with Button1, and the saved values are prefilled.
                            dialog.dismiss();

                            progBar.setVisibility(View.VISIBLE);

                            String ln;
                            // The language code sent is "FR" for French and "UK" for every other
                            // language, the same mapping SendEmail uses for its lg field.
                            if ( Locale.getDefault().getLanguage().equals("fr") ) {
                                ln = "FR";
                            } else {
                                ln = "UK";
                            }
                            String id = "YOUR_APP_ID";
                            String os = "android_paranormal_oxo";
                            String version = "2017";

                            progBar.setVisibility(View.VISIBLE);

                            // The listener's onExecute receives either a JSONObject or null. It
                            // switches on the "result" string and treats null as no network.
                            SendLink mNetworkTask = new SendLink(getBaseContext(), eml_spct, eml_magic, eml_sigt, nm_magic, ln, id, os, version, new RequestTask.onExecuteListener() {
                                @Override
                                public void onExecute(JSONObject result) {
                                    // A null result skips all parsing and goes to the no-network
                                    // toast at the end.
                                    if(result != null){
                                        // Any non-null reply hides the progress bar. A result
                                        // value other than the two handled below does nothing
                                        // more.
                                        progBar.setVisibility(View.INVISIBLE);
                                        try {
                                            String MyResult = result.getString("result");
                                            if (MyResult.equals("get_infos")){
                                                // The data is split on "|". For "abc|42", first is
                                                // "abc", the link copied to the clipboard, and
                                                // second is "42", passed on as the "integer" extra
                                                // string.
                                                StringTokenizer tokens = new StringTokenizer(result.getString("data"), "|");
                                                String first = tokens.nextToken();
                                                String second = tokens.nextToken();
                                                // Before Honeycomb only the android.text
                                                // ClipboardManager exists, so it takes the plain
                                                // text directly. Later versions store a ClipData
                                                // labelled "Copied".
                                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                                                    android.text.ClipboardManager ClipMan = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                    ClipMan.setText(first);
                                                }else{
                                                    android.content.ClipboardManager ClipMan = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                    android.content.ClipData clip = android.content.ClipData.newPlainText("Copied", first);
                                                    ClipMan.setPrimaryClip(clip);
                                                }
                                                // TicTacToe receives the link, the second token, the
                                                // signature just saved and the share flag.
                                                Intent myIntent = new Intent(MainActivity.this, TicTacToe.class);
                                                myIntent.putExtra("integer", second);
                                                myIntent.putExtra("link", first);
                                                myIntent.putExtra("signature", prefs.getSignature());
                                                myIntent.putExtra("share", ShareDialog);
                                                startActivity(myIntent);
                                            } else if (MyResult.equals("get_error")) {

                                                // For "get_error", the reply's data text is shown to
                                                // the user as a centered toast.
                                                progBar.setVisibility(View.INVISIBLE);


                                                // Toast text
                                                String text = result.getString("data");
                                                Spannable centeredText = new SpannableString(text);
                                                // AlignmentSpan centers each line of the toast text.
                                                centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, text.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                                Toast ToastMessage = Toast.makeText(getApplicationContext(), centeredText, Toast.LENGTH_SHORT);
                                                // Toast.getView can return null for text toasts, so
                                                // the custom background is applied only when a view
                                                // exists.
                                                if (ToastMessage.getView() != null) ToastMessage.getView().setBackgroundResource (R.drawable.toast_style);
                                                ToastMessage.show();

                                            }
                                        } catch (JSONException e1) {

                                            // A reply missing "result" or "data" throws
                                            // JSONException, and its message is shown the same
                                            // way.
                                            progBar.setVisibility(View.INVISIBLE);

                                            // Toast text
                                            String text = e1.toString();
                                            Spannable centeredText = new SpannableString(text);
                                            centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, text.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                            Toast ToastMessage = Toast.makeText(getApplicationContext(), centeredText, Toast.LENGTH_SHORT);
                                            if (ToastMessage.getView() != null) ToastMessage.getView().setBackgroundResource (R.drawable.toast_style);
                                            ToastMessage.show();

                                            e1.printStackTrace();
                                        }

                                    } else {
                                        //if no network
                                        progBar.setVisibility(View.INVISIBLE);

                                        // no_network is a string resource, so this message follows
                                        // the app's localisation.
                                        String text = getString(R.string.no_network);
                                        Spannable centeredText = new SpannableString(text);
                                        centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, text.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        Toast ToastMessage = Toast.makeText(getApplicationContext(), centeredText, Toast.LENGTH_SHORT);
                                        if (ToastMessage.getView() != null) ToastMessage.getView().setBackgroundResource (R.drawable.toast_style);
                                        ToastMessage.show();
                                    }
                                }
                            });
                            // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks
                            // instead of on the default serial queue. The empty string is the
                            // single varargs parameter.
                            mNetworkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

                        }

                    } else {
                        // Sender failed: all four borders are reset and the sender is marked red
                        // and focused.
                        sender.setBackgroundResource(R.drawable.black_edt);
                        reciever.setBackgroundResource(R.drawable.black_edt);
                        name.setBackgroundResource(R.drawable.black_edt);
                        signature.setBackgroundResource(R.drawable.black_edt);
                        sender.setBackgroundResource(R.drawable.red_edt);
                        sender.setPadding(15, 10, 15, 15);
                        reciever.setPadding(15, 10, 15, 15);
                        name.setPadding(15, 10, 15, 15);
                        signature.setPadding(15, 10, 15, 15);
                        sender.requestFocus();
                    }
                } else {
                    // Name failed: the name is checked before anything else, so it is marked even
                    // if the other fields are also wrong.
                    sender.setBackgroundResource(R.drawable.black_edt);
                    reciever.setBackgroundResource(R.drawable.black_edt);
                    name.setBackgroundResource(R.drawable.black_edt);
                    signature.setBackgroundResource(R.drawable.black_edt);
                    name.setBackgroundResource(R.drawable.red_edt);
                    sender.setPadding(15, 10, 15, 15);
                    reciever.setPadding(15, 10, 15, 15);
                    name.setPadding(15, 10, 15, 15);
                    signature.setPadding(15, 10, 15, 15);
                    name.requestFocus();
                }
            }
        });
    }

    // CUSTOM PROGRESS DIALOG FUNCTION
    private void createProgressDialog() {
        // Shows an indeterminate spinner on a transparent window at once. It is called only from
        // SendEmail.onPreExecute.
        mProgressDialog = new ProgressDialog(this, R.style.MyTheme);
        mProgressDialog.setIndeterminate(true);
        // The dialog cannot be cancelled, so the back key cannot close it. It stays up until
        // SendEmail.onPostExecute dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mProgressDialog.show();
    }

    /**
     * Nothing is recomputed when a configuration change arrives here instead of recreating the
     * activity. The pixel sizes from LaunchApp stay those of the launch orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Posts the form itself and expects the reply body as plain "first|second" text rather than
     * JSON. The first four params are receiver, sender, signature and name, in that order.
     */
    private class SendEmail  extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the progress dialog appears before
            // the network call starts.
            super.onPreExecute();
            createProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Create a new HttpClient and Post Header
                HttpClient httpclient = new DefaultHttpClient();
                // nextInt(8999) returns 0 to 8998, so rnd falls between 1000 and 9998. This gives
                // the request URL a varying query value.
                int RandNumber = new Random().nextInt(8999) + 1000;
                HttpPost httppost = new HttpPost("https://www.conjureapps.example/apps/tornevio2/001.php?rnd=" + RandNumber);

                // Add the form data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                // Fewer than four params would throw inside the try, be caught below, and end as a
                // null result, which shows the no-network toast.
                nameValuePairs.add(new BasicNameValuePair("eml_spct", params[0]));
                nameValuePairs.add(new BasicNameValuePair("eml_magic", params[1]));
                nameValuePairs.add(new BasicNameValuePair("eml_sigt", params[2]));
                nameValuePairs.add(new BasicNameValuePair("nm_magic", params[3]));
                // This is the same FR/UK mapping as the ln value in the SendLink path.
                if ( Locale.getDefault().getLanguage().equals("fr") ) {
                    nameValuePairs.add(new BasicNameValuePair("lg", "FR"));
                } else {
                    nameValuePairs.add(new BasicNameValuePair("lg", "UK"));
                }
                nameValuePairs.add(new BasicNameValuePair("idt", "YOUR_APP_ID"));
                nameValuePairs.add(new BasicNameValuePair("os", "android_paranormal_oxo"));
                nameValuePairs.add(new BasicNameValuePair("vers", "2017"));
                // The pairs are sent as a URL-encoded form body in the POST.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Execute HTTP Post Request
                HttpResponse response_1 = httpclient.execute(httppost);
                HttpEntity responseEntity = response_1.getEntity();
                // The whole response body is read as a string and becomes the result given to
                // onPostExecute.
                return EntityUtils.toString(responseEntity);

            } catch (Exception e) {
                // Any failure, whether network, encoding or index, is logged here and turned into
                // a null result.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the UI thread, so the clipboard, the toast and the startActivity calls below
            // are allowed here.
            if (result != null){
                try {
                    // Splits the raw body the same way as the JSON path splits data: "abc|42"
                    // gives the link "abc" and the integer extra "42".
                    StringTokenizer tokens = new StringTokenizer(result, "|");
                    String first = tokens.nextToken();
                    String second = tokens.nextToken();
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                        android.text.ClipboardManager ClipMan = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipMan.setText(first);
                    }else{
                        android.content.ClipboardManager ClipMan = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("Copied", first);
                        ClipMan.setPrimaryClip(clip);
                    }
                    Intent myIntent = new Intent(MainActivity.this, TicTacToe.class);
                    myIntent.putExtra("integer", second);
                    myIntent.putExtra("link", first);
                    myIntent.putExtra("signature", prefs.getSignature());
                    myIntent.putExtra("share", ShareDialog);
                    startActivity(myIntent);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    // Toast text
                    String text = ex.toString();
                    Spannable centeredText = new SpannableString(text);
                    centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, text.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    Toast ToastMessage = Toast.makeText(getApplicationContext(), centeredText, Toast.LENGTH_SHORT);
                    if (ToastMessage.getView() != null) ToastMessage.getView().setBackgroundResource (R.drawable.toast_style);
                    ToastMessage.show();
                }
            } else {
                // A null result, produced by any exception in doInBackground, shows the localized
                // no-network message.
                String text = getString(R.string.no_network);
                Spannable centeredText = new SpannableString(text);
                centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, text.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                Toast ToastMessage = Toast.makeText(getApplicationContext(), centeredText, Toast.LENGTH_SHORT);
                if (ToastMessage.getView() != null) ToastMessage.getView().setBackgroundResource (R.drawable.toast_style);
                ToastMessage.show();
            }

            // The dismiss comes after both branches, so the spinner closes whether the reply
            // succeeded or failed.
            mProgressDialog.dismiss();
        }
    }
}
