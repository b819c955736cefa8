/*
 * Builds a D-pad driven settings screen where each option row cycles through its values on click.
 * onCreateView reads each row's saved index or flag from Preferences and shows the matching label,
 * and onClick advances the value and writes it back. Focus changes show or hide the left and right
 * arrows of the rows that have them. onKey sends LEFT presses to the activity's side menu and
 * stops focus at the top and bottom rows. Other rows clear cached and stored data and notify two
 * list fragments, start an update check, or show an about dialog, while checkVersion, downloadApk
 * and installApk carry the update from dialog to download callback to install intent.
 */
package app.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.settings.AppInfo;
import app.settings.AppSettings;
import app.settings.StringDecoder;
import app.settings.data.CacheHolder;
import app.settings.data.DataCleaner;
import app.settings.data.FileCleaner;
import app.settings.data.UpdateInfo;
import app.settings.util.LimitedMap;
import app.settings.util.Preferences;
import app.settings.widget.dialog.MessageDialog;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.sopcast.android.SopCast;

import tech.p2plive.android.R;

public class SettingFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener, View.OnFocusChangeListener {
    public static final String TAG = StringDecoder.decode("");
    public View rootView;
    public RelativeLayout defaultFocusView;

    public RelativeLayout autoStartBg;
    public TextView autoStartText;
    public ImageView autoStartLeft, autoStartRight;
    /**
     * Filled in fixed order, index 0 the on label and index 1 the off label, which onClick relies
     * on when it maps the flag to a label.
     */
    public ArrayList<String> autoStartOptions;
    public boolean autoStartEnabled = false;

    public RelativeLayout mediaTypeBg;
    public TextView mediaTypeText;
    public ArrayList<String> mediaTypeOptions;
    public int mediaTypeIndex = 0;

    public RelativeLayout vodConnTypeBg;
    public TextView vodConnTypeText;
    public ImageView vodConnTypeLeft, vodConnTypeRight;
    public ArrayList<String> vodConnTypeOptions;
    public int vodConnTypeIndex = 0;

    public RelativeLayout serverBg;
    public TextView serverText;
    public ImageView serverLeft, serverRight;
    public ArrayList<String> serverOptions;
    /**
     * The stored value must lie within the three server entries, because onCreateView indexes
     * serverOptions with it directly.
     */
    public int serverIndex = 0;

    public RelativeLayout playerBg;
    public TextView playerText;
    public ImageView playerLeft, playerRight;
    public ArrayList<String> playerOptions;
    /**
     * onClick increments this without wrapping and applies the modulo only when picking the label
     * and saving, so the field can grow past the list size while the saved value stays 0 or 1.
     */
    public int playerIndex = 0;

    public RelativeLayout clearDataBg;
    public RelativeLayout updateBg;
    public RelativeLayout aboutUsBg;
    public TextView updateText;
    public UpdateInfo appUpdater;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflated with a null parent, so the layout's root parameters are not resolved against
        // the container.
        rootView = inflater.inflate(R.layout.fragment_setting, null);
        autoStartOptions = new ArrayList<>();
        autoStartOptions.add(getString(R.string.auto_start_on));
        autoStartOptions.add(getString(R.string.auto_start_off));
        autoStartBg = (RelativeLayout) rootView.findViewById(R.id.auto_start_bg);
        autoStartText = (TextView) rootView.findViewById(R.id.poweron_text);
        autoStartLeft = (ImageView) rootView.findViewById(R.id.poweron_left);
        autoStartRight = (ImageView) rootView.findViewById(R.id.poweron_right);
        autoStartBg.setOnClickListener(this);
        autoStartBg.setOnKeyListener(this);
        autoStartBg.setOnFocusChangeListener(this);
        autoStartEnabled = Preferences.get(StringDecoder.decode(""), AppSettings.autoStartDefault);

        if (autoStartEnabled) {
            autoStartText.setText(R.string.auto_start_on);
        } else {
            autoStartText.setText(R.string.auto_start_off);
        }

        //server_line
        serverOptions = new ArrayList<String>();
        serverOptions.add(getString(R.string.server_main));
        // Both backup entries are built from the same base label plus a decoded suffix.
        serverOptions.add(getString(R.string.server_bk) + StringDecoder.decode(""));
        serverOptions.add(getString(R.string.server_bk) + StringDecoder.decode(""));
        serverBg = (RelativeLayout) rootView.findViewById(R.id.server_bg);
        serverText = (TextView) rootView.findViewById(R.id.server_text);
        serverLeft = (ImageView) rootView.findViewById(R.id.server_left);
        serverRight = (ImageView) rootView.findViewById(R.id.server_right);
        serverBg.setOnClickListener(this);
        serverBg.setOnKeyListener(this);
        serverBg.setOnFocusChangeListener(this);
        serverIndex = Preferences.get(StringDecoder.decode(""), 0);

        serverText.setText(serverOptions.get(serverIndex));
        // GONE removes the row from layout and focus, but its listeners and loaded index stay set
        // up.
        if (!AppSettings.showServerLine) {
            serverBg.setVisibility(View.GONE);
        }

        //media_type_line
        mediaTypeOptions = new ArrayList<>();
        mediaTypeOptions.add(StringDecoder.decode(""));
        mediaTypeOptions.add(StringDecoder.decode(""));
        mediaTypeBg = (RelativeLayout) rootView.findViewById(R.id.media_type_bg);
        mediaTypeText = (TextView) rootView.findViewById(R.id.media_type_text);
        ImageView mediaTypeLeft = (ImageView) rootView.findViewById(R.id.media_type_left);
        ImageView mediaTypeRight = (ImageView) rootView.findViewById(R.id.media_type_right);
        mediaTypeBg.setOnClickListener(this);
        mediaTypeBg.setOnKeyListener(this);
        mediaTypeBg.setOnFocusChangeListener(this);
        mediaTypeIndex = Preferences.get(StringDecoder.decode(""), 0);

        mediaTypeText.setText(mediaTypeOptions.get(mediaTypeIndex));
        // Always hidden, and its arrows are only locals because onFocusChange has no branch for
        // this row.
        mediaTypeBg.setVisibility(View.GONE);

        //vod_conn_type_line
        vodConnTypeOptions = new ArrayList<>();
        vodConnTypeOptions.add(getString(R.string.vod_conn_type_auto));
        vodConnTypeOptions.add(getString(R.string.vod_conn_type_tcp));
        vodConnTypeOptions.add(getString(R.string.vod_conn_type_udp));
        vodConnTypeBg = (RelativeLayout) rootView.findViewById(R.id.vod_conn_type_bg);
        vodConnTypeText = (TextView) rootView.findViewById(R.id.vod_conn_type_text);
        vodConnTypeLeft = (ImageView) rootView.findViewById(R.id.vod_conn_type_left);
        vodConnTypeRight = (ImageView) rootView.findViewById(R.id.vod_conn_type_right);
        vodConnTypeBg.setOnClickListener(this);
        vodConnTypeBg.setOnKeyListener(this);
        vodConnTypeBg.setOnFocusChangeListener(this);
        vodConnTypeIndex = Preferences.get(StringDecoder.decode(""), 0);

        vodConnTypeText.setText(vodConnTypeOptions.get(vodConnTypeIndex));
        // Hidden here whatever the showVodConnType check further down decides.
        vodConnTypeBg.setVisibility(View.GONE);

        //player_line
        playerOptions = new ArrayList<>();
        playerOptions.add(getString(R.string.player_system));
        playerOptions.add(getString(R.string.player_exo));
        playerBg = (RelativeLayout) rootView.findViewById(R.id.player_bg);
        playerText = (TextView) rootView.findViewById(R.id.player_text);
        playerLeft = (ImageView) rootView.findViewById(R.id.player_left);
        playerRight = (ImageView) rootView.findViewById(R.id.player_right);
        playerBg.setOnClickListener(this);
        playerBg.setOnKeyListener(this);
        playerBg.setOnFocusChangeListener(this);
        // AppSettings.defaultPlayer is used when nothing is stored and must be 0 or 1 to index the
        // two player labels.
        playerIndex = Preferences.get(StringDecoder.decode(""), AppSettings.defaultPlayer);

        playerText.setText(playerOptions.get(playerIndex));


        clearDataBg = (RelativeLayout) rootView.findViewById(R.id.clear_data_bg);
        clearDataBg.setOnKeyListener(this);
        clearDataBg.setOnClickListener(this);
        clearDataBg.setOnFocusChangeListener(this);

        updateBg = (RelativeLayout) rootView.findViewById(R.id.update_bg);
        updateText = (TextView) rootView.findViewById(R.id.update_text);
        // Joins the current-version label and the installed versionName with a decoded separator.
        updateText.setText(getContext().getResources().getString(R.string.current_version) + StringDecoder.decode("") + AppInfo.versionName);
        updateBg.setOnKeyListener(this);
        updateBg.setOnClickListener(this);
        updateBg.setOnFocusChangeListener(this);

        aboutUsBg = (RelativeLayout) rootView.findViewById(R.id.aboutus_bg);
        aboutUsBg.setOnKeyListener(this);
        aboutUsBg.setOnClickListener(this);
        aboutUsBg.setOnFocusChangeListener(this);
        // Hidden first, and shown again below only when AppSettings.showAboutUs is set.
        aboutUsBg.setVisibility(View.GONE);

        // The top row; onKey consumes DPAD_UP on it so focus cannot leave the column upward.
        defaultFocusView = autoStartBg;
        if (!AppSettings.showVodConnType) {
            vodConnTypeBg.setVisibility(View.GONE);
        }

        if (AppSettings.showAboutUs) {
            aboutUsBg.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Fills a dialog with the latest release's versionName and changeLog from the static
     * UpdateInfo.info, which must already hold data when this runs. The later button text and
     * CancelListener are set only when the installed versionCode is greater than
     * incompatibleVersion; with versionCode 40 and incompatibleVersion 40, only the update button
     * is configured. Focus goes to the confirm button after show.
     */
    public void checkVersion() {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.message = new StringBuffer().append(getResources().getString(R.string.latest_version)).append(StringDecoder.decode("") + UpdateInfo.info.release.versionName + "\n").append(UpdateInfo.info.release.changeLog).toString();
        dialog.setTitle(R.string.update_info);
        String btnLater = getResources().getString(R.string.update_later);
        String btnUpdate = getResources().getString(R.string.update_now);
        if (AppInfo.versionCode > UpdateInfo.info.incompatibleVersion) {
            dialog.cancelText = btnLater;
            dialog.cancelListener = new CancelListener(this);
        }
        dialog.confirmText = btnUpdate;
        dialog.confirmListener = new ConfirmListener(this, dialog);
        dialog.create().show();
        dialog.confirmButton.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Each branch matches the clicked row by id; any other view falls through with no effect.
        int id = v.getId();
        if (id == playerBg.getId()) {
            // Pre-increment then modulo: with two players, index 1 becomes 2 and shows label 2 % 2
            // = 0, the system player.
            playerText.setText(playerOptions.get((++playerIndex) % playerOptions.size()));

            Preferences.put(StringDecoder.decode(""), (playerIndex) % playerOptions.size());

            SopCast.onPlayerTypeChanged();
        } else if (id == autoStartBg.getId()) {
            autoStartEnabled = !autoStartEnabled;

            // True maps to index 0 (on) and false to 1 (off), matching the order autoStartOptions
            // was filled in.
            autoStartText.setText(autoStartOptions.get(autoStartEnabled ? 0 : 1));
            Preferences.put(StringDecoder.decode(""), autoStartEnabled);
        } else if (id == mediaTypeBg.getId()) {
            mediaTypeIndex++;
            // Wraps to 0 after the last entry, e.g. index 1 of two media types becomes 2 % 2 = 0.
            mediaTypeIndex = mediaTypeIndex % mediaTypeOptions.size();
            mediaTypeText.setText(mediaTypeOptions.get(mediaTypeIndex));

            Preferences.put(StringDecoder.decode(""), mediaTypeIndex);
        } else if (id == serverBg.getId()) {
            serverIndex++;
            serverIndex = serverIndex % serverOptions.size();
            serverText.setText(serverOptions.get(serverIndex));

            Preferences.put(StringDecoder.decode(""), serverIndex);
        } else if (id == clearDataBg.getId()) {
            // Clears the OkGo HTTP cache, then replaces both in-memory caches with empty
            // LimitedMaps of capacity 100 and 1000 and stores those in cacheStore, so the saved
            // copies are emptied too once save() runs.
            CacheManager.getInstance().clear();
            CacheHolder.largeCache = new LimitedMap<>(100);
            CacheHolder.smallCache = new LimitedMap<>(1000);
            SopCast.cacheStore.put(StringDecoder.decode(""), CacheHolder.largeCache, 315360000);
            SopCast.cacheStore.put(StringDecoder.decode(""), CacheHolder.smallCache, 315360000);
            SopCast.cacheStore.save();
            // Each cleaner call is preceded by resetting a stored string set and followed by a
            // what = 1 message to the matching list fragment; both static handlers must be
            // non-null here, as sendMessage is called on them directly.
            Preferences.put(StringDecoder.decode(""), new HashSet<String>());
            FileCleaner.clean();
            Message fileListMessage = new Message();
            fileListMessage.what = 1;
            FileListFragment.handler.sendMessage(fileListMessage);
            Preferences.put(StringDecoder.decode(""), new HashSet<String>());
            DataCleaner.clean();
            Message dataListMessage = new Message();
            dataListMessage.what = 1;
            DataListFragment.handler.sendMessage(dataListMessage);
            // Reached only after every step above has returned; an exception in any step skips the
            // toast.
            SopCast.showToast(R.string.done);
        } else if (id == updateBg.getId()) {
            SopCast.manualUpdateCheck = true;
            appUpdater = new UpdateInfo();
            appUpdater.check();
        } else if (id == aboutUsBg.getId()) {
            MessageDialog dialog = new MessageDialog(getContext());
            dialog.setTitle(R.string.about_us);
            // getText returns a CharSequence, so the about text resource must be plain, unstyled
            // text for this String cast to succeed.
            dialog.message = (String) dialog.context.getText(R.string.about_us_text);

            dialog.iconRes = R.mipmap.info_l;

            String btnCancel = getContext().getResources().getString(R.string.close);
            // The dialog's only button is the confirm one, labelled with the close string and
            // given CloseListener.
            dialog.confirmText = btnCancel;
            dialog.confirmListener = new CloseListener(this);
            dialog.create().show();
            dialog.confirmButton.requestFocus();
        }
    }

    /**
     * Arrows switch between VISIBLE and INVISIBLE, not GONE, so each row keeps its layout while
     * focus moves; rows without arrows, including the media type row, fall through untouched.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();

        if (id == playerBg.getId()) {
            if (hasFocus) {
                playerLeft.setVisibility(View.VISIBLE);
                playerRight.setVisibility(View.VISIBLE);
            } else {
                playerLeft.setVisibility(View.INVISIBLE);
                playerRight.setVisibility(View.INVISIBLE);
            }
        } else if (id == autoStartBg.getId()) {
            if (hasFocus) {
                autoStartLeft.setVisibility(View.VISIBLE);
                autoStartRight.setVisibility(View.VISIBLE);
            } else {
                autoStartLeft.setVisibility(View.INVISIBLE);
                autoStartRight.setVisibility(View.INVISIBLE);
            }
        } else if (id == vodConnTypeBg.getId()) {
            if (hasFocus) {
                vodConnTypeLeft.setVisibility(View.VISIBLE);
                vodConnTypeRight.setVisibility(View.VISIBLE);
            } else {
                vodConnTypeLeft.setVisibility(View.INVISIBLE);
                vodConnTypeRight.setVisibility(View.INVISIBLE);
            }
        } else if (id == serverBg.getId()) {
            if (hasFocus) {
                serverLeft.setVisibility(View.VISIBLE);
                serverRight.setVisibility(View.VISIBLE);
            } else {
                serverLeft.setVisibility(View.INVISIBLE);
                serverRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        View next = null;
        int id = v.getId();
        switch (keyCode) {
            // LEFT from any row moves focus to the activity's side menu and consumes the key;
            // getActivity() must be a SopCast for this cast.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                SopCast act = (SopCast) getActivity();
                next = act.sideMenu;
                next.requestFocus();
                return true;

            case KeyEvent.KEYCODE_DPAD_UP:
                // Consumed on the top row so focus stays in the settings column.
                if (id == defaultFocusView.getId()) {
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                // DOWN is consumed on the update row so focus does not move past it.
                if (id == updateBg.getId()) {
                    return true;
                }
                break;
        }

        // Only RIGHT can still match here, since LEFT already returned; consuming it keeps
        // horizontal presses from reaching the base handler.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }


        return super.onKey(v, keyCode, event);
    }

    /**
     * Starts an uncached OkGo GET and hands the result to DownloadCallback, with the external
     * storage root as folder and the text after the last decoded separator in the URL as file
     * name. If the separator is absent, lastIndexOf gives -1 and the whole URL becomes the name.
     * Both dialogs are passed through to the callback.
     */
    public final void downloadApk(String url, final MessageDialog updateDialog, final DialogInterface prev) {
        GetRequest<File> request = new GetRequest<File>(url).cacheMode(CacheMode.NO_CACHE);
        request.execute(new DownloadCallback(this, Environment.getExternalStorageDirectory().getAbsolutePath(),
                url.substring(url.lastIndexOf(StringDecoder.decode("")) + 1), url, prev, updateDialog));
    }

    public final void installApk(File file) {
        // A file URI is kept below Android N; from N on, exposing one to another app throws
        // FileUriExposedException, so a FileProvider content URI is used and read access is
        // granted by the flag below.
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getActivity(), StringDecoder.decode(""), file);
        }
        Intent install = new Intent(StringDecoder.decode(""), uri);
        install.putExtra(StringDecoder.decode(""), true);
        // setDataAndType replaces the URI given to the constructor with the same URI plus a MIME
        // type.
        install.setDataAndType(uri, StringDecoder.decode(""));
        // setFlags overwrites any earlier flags with NEW_TASK, then addFlags puts the read grant
        // on top of it.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getActivity().startActivity(install);
    }

}
