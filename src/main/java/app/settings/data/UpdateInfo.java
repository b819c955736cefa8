/*
 * Fetches update.json from the server and parses it into the static info. If the release is newer
 * than the installed versionCode, it asks SopCast's handler to show the update (message 20);
 * otherwise, when the check was started by the user, it toasts the current version.
 */
package app.settings.data;

import app.settings.AppInfo;
import app.settings.AppSettings;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import org.sopcast.android.SopCast;

import tech.p2plive.android.R;

/** The update server's descriptor of the latest release. */
public class UpdateInfo {
    public static UpdateInfo info;
    public int incompatibleVersion;
    public Release release;

    public static class Release {
        public int versionCode;
        public String versionName, changeLog, url;
    }

    public void check() {
        new GetRequest<String>(AppSettings.serverUrl + "update.json").execute(new StringCallback() {
            @Override
            public void onSuccess(String body) {
                info = new Gson().fromJson(body, UpdateInfo.class);
                // The body must carry a release, since its versionCode is read at once; installed
                // code 1 against release code 2 sends 20, while 2 against 2 is not newer.
                if (info.release.versionCode > AppInfo.versionCode) {
                    SopCast.handler.sendEmptyMessage(20);
                } else if (SopCast.manualUpdateCheck) {
                    SopCast.sendPlayerStatusMsg(SopCast.instance.getString(R.string.latest_version) + AppInfo.versionName);
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed request shows the server error toast, whether or not the check was
                // manual.
                SopCast.showToast(R.string.server_err);
            }
        });
    }
}
