/*
 * Shows seven cards that each open S_ChatPlayVideoActivity with a randomly chosen video URL. On
 * create it fetches a JSON list of URLs with Volley into videoList and shows a native ad. A card
 * tap, when the network is available, shuffles the list, puts its first entry in the "Random"
 * extra and starts the video screen after an interstitial ad closes. The list fills only when the
 * response arrives, so a tap before then finds it empty.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.R;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.Utils.UrlDecoder;
import com.pesonal.adsdk.AdManager;

import common.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class S_ChatRoomAdapter extends AppCompatActivity {

    /**
     * Filled from the response's "data" array, cleared at the start of each load and shuffled in
     * place on each card tap.
     */
    ArrayList<String> videoList = new ArrayList<>();
    /**
     * Created in loadVideoList and stopped in onDestroy, so onDestroy depends on onCreate having
     * called loadVideoList.
     */
    RequestQueue requestQueue;

    private void loadVideoList() {
        // Clearing first keeps a repeated load from adding duplicate entries.
        videoList.clear();
        // The request URL is obtained by passing AppUtils.API_URL through UrlDecoder.decode.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, UrlDecoder.decode(AppUtils.API_URL), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Expects a body like {"data": ["url1", "url2"]}. A body that is not JSON, or
                    // one without "data", raises JSONException, which is printed and leaves the
                    // list empty.
                    JSONArray jsonArray = object.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        videoList.add((String) jsonArray.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so the list stays empty and later taps end in the card's
            // toast.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", "YOUR_API_TOKEN");
                return params;
            }
        };

        // A new queue is built on each call.
        requestQueue = Volley.newRequestQueue(S_ChatRoomAdapter.this);
        requestQueue.add(stringRequest);
    }

    CardView cardAtm1, cardAtm2, cardAtm3, cardAtm4, cardAtm5, cardAtm6, cardAtm7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_adapter);

        // The fetch runs in the background, so the cards below are wired before any URL has
        // arrived.
        loadVideoList();
        AdManager.getInstance(this).showNativeAd(S_ChatRoomAdapter.this, (ViewGroup) findViewById(R.id.native_ad_container), new AdManager.NativeAdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }
        });
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        cardAtm1 = (CardView) findViewById(R.id.card_atm1);
        cardAtm2 = (CardView) findViewById(R.id.card_atm2);
        cardAtm3 = (CardView) findViewById(R.id.card_atm3);
        cardAtm4 = (CardView) findViewById(R.id.card_atm4);
        cardAtm5 = (CardView) findViewById(R.id.card_atm5);
        cardAtm6 = (CardView) findViewById(R.id.card_atm6);
        cardAtm7 = (CardView) findViewById(R.id.card_atm7);

        // Each card builds the same intent. Any exception from startVideoWithAd, such as reading
        // an empty list, is caught here and shown as the connection toast.
        cardAtm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(S_ChatRoomAdapter.this, S_ChatPlayVideoActivity.class);
                    startVideoWithAd(i);
                } catch (Exception e) {
                    Toast.makeText(S_ChatRoomAdapter.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same behaviour as card 1; every card leads to a randomly picked video, not a fixed one.
        cardAtm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(S_ChatRoomAdapter.this, S_ChatPlayVideoActivity.class);
                    startVideoWithAd(i);
                } catch (Exception e) {
                    Toast.makeText(S_ChatRoomAdapter.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cardAtm3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(S_ChatRoomAdapter.this, S_ChatPlayVideoActivity.class);
                    startVideoWithAd(i);
                } catch (Exception e) {
                    Toast.makeText(S_ChatRoomAdapter.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cardAtm4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(S_ChatRoomAdapter.this, S_ChatPlayVideoActivity.class);
                    startVideoWithAd(i);
                } catch (Exception e) {
                    Toast.makeText(S_ChatRoomAdapter.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cardAtm5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(S_ChatRoomAdapter.this, S_ChatPlayVideoActivity.class);
                    startVideoWithAd(i);
                } catch (Exception e) {
                    Toast.makeText(S_ChatRoomAdapter.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cardAtm6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(S_ChatRoomAdapter.this, S_ChatPlayVideoActivity.class);
                    startVideoWithAd(i);
                } catch (Exception e) {
                    Toast.makeText(S_ChatRoomAdapter.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cardAtm7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(S_ChatRoomAdapter.this, S_ChatPlayVideoActivity.class);
                    startVideoWithAd(i);
                } catch (Exception e) {
                    Toast.makeText(S_ChatRoomAdapter.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Shuffles then takes index 0, so each tap picks a uniformly random entry. For example, [a, b,
     * c] shuffled to [c, a, b] sends c. With an empty list get(0) throws
     * IndexOutOfBoundsException, which the card handler catches.
     */
    private void startVideoWithAd(Intent i) {
        if (AppUtils.isNetworkAvailable(this)) {
            Collections.shuffle(videoList);
            i.putExtra("Random", videoList.get(0));
            // The activity starts only from onAdClosed, so the video screen opens after the
            // interstitial is dismissed.
            AdManager.getInstance(S_ChatRoomAdapter.this).showInterstitialAd(S_ChatRoomAdapter.this, new AdManager.AdCloseListener() {
                @Override
                public void onAdClosed() {
                    startActivity(i);
                }
            });
        } else {
            // Offline taps leave the list untouched and start nothing.
            Toast.makeText(S_ChatRoomAdapter.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume ad is requested on every resume, including the first one after onCreate; both
        // callbacks are empty.
        AdManager.getInstance(this).showResumeAd(this, new AdManager.ResumeAdListener() {
            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdFailed() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue so no pending response reaches this activity after it is destroyed.
        requestQueue.stop();
    }
}
