// Stand-in for the nikads ad library, which no registry serves: the advertised apps are the
// entries kept as a JSON array under "apps" in the stand-in's own SharedPreferences "nikads".
package paradva.nikunj.nikads.view.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import paradva.nikunj.nikads.view.model.AdsResponce;

public class Util {
    public static List<AdsResponce> getallAdsApps(Context context) {
        List<AdsResponce> list = new ArrayList<>();
        try {
            JSONArray apps = new JSONArray(context.getSharedPreferences("nikads", Context.MODE_PRIVATE).getString("apps", "[]"));
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                AdsResponce ad = new AdsResponce();
                ad.app_name = app.getString("app_name");
                ad.package_name = app.getString("package_name");
                list.add(ad);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
