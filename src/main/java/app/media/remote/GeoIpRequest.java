/*
 * Looks up the device's approximate position from its IP address and stores latitude, longitude
 * and accuracy through LocationHelper while parsing. The delivered result is null and ignored, and
 * errors are only logged, so the saved location is the only output.
 */
package app.media.remote;

import app.common.AppLog;
import app.http.CacheEntryFactory;
import app.util.LocationHelper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoIpRequest extends Request<String> {
	@Override
	public void deliverResponse(String string) {
		ignoreResult(string);
	}

	public GeoIpRequest() {
		super(Method.GET, "http://geoip.nekudo.com/api/", new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.logInfo("Error: " + error);
			}
		});

		setShouldCache(true);
		AppLog.logInfo(getUrl());
	}

	public void ignoreResult(String response) {
		//do nothing
	}

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String text = new String(response.data);
			AppLog.logInfo(text);

			JSONObject json = new JSONObject(text);
			JSONObject location = json.getJSONObject("location");

			double latitude = location.getDouble("latitude");
			double longitude = location.getDouble("longitude");
			// accuracy_radius is read in its string form and parsed into a float.
			float accuracy = Float.parseFloat(location.getString("accuracy_radius"));
			LocationHelper.saveLocation(latitude, longitude, accuracy);

			// The location is saved before success is returned, so it is stored even though
			// nothing reads the result. The cache entry comes from CacheEntryFactory with 1000 *
			// 3600.
			return Response.success(null, CacheEntryFactory.create(response, 1000 * 3600));

		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}
}
