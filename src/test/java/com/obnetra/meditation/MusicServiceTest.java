package com.obnetra.meditation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ksoap2 stand-in and the local music service together, through the app's own webservice call. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    @Before
    public void service() {
        Host.service();
    }

    @Test
    public void appTalksSoapToTheService() throws Exception {
        String answer = call("wsUserRegistrationGrid", "{\"appDevId\":\"26\",\"googleDeviceId\":\"abc-123\"}");
        assertTrue(answer, new JSONObject(answer).getString("UserId").matches("\\d+"));

        assertTrue(call("wsNoSuchMethod", "{appDevId:26,userId:null}").startsWith("Error occured"));
    }

    @Test
    public void serviceKeepsUsersFavouritesAndPlays() throws Exception {
        String user = register();
        assertNotEquals(user, register());

        assertEquals("2,5", songIds(result("wsUserFavouriteListGrid", "{appDevId:26,userId:7,bitRate:128}")));
        assertEquals("", songIds(result("wsUserFavouriteListGrid", "{appDevId:26,userId:" + user + ",bitRate:128}")));

        JSONArray song = result("wsAppSongDetailGrid", "{appDevId:26,userId:" + user + ",songId:3,bitRate:64}");
        assertTrue(song.getJSONObject(0).getString("songPath").contains("/songs/64/"));
        assertEquals("3", history(user));

        song = result("wsAppSongDetailGrid", "{appDevId:26,userId:" + user + ",songId:5}");
        assertTrue(song.getJSONObject(0).getString("songPath").contains("/songs/128/"));
        assertEquals("5,3", history(user));
    }

    private static String call(String method, String json) {
        return webservice.invokeHelloWorldWS(json, method, "json");
    }

    private static JSONArray result(String method, String json) throws Exception {
        return new JSONObject(call(method, json)).getJSONArray("Result");
    }

    private static String register() throws Exception {
        String json = "{\"appDevId\":\"26\",\"googleDeviceId\":\"test\"}";
        return new JSONObject(call("wsUserRegistrationGrid", json)).getString("UserId");
    }

    private static String history(String user) throws Exception {
        return songIds(result("wsUserRecentHistoryGrid", "{userId:" + user + ",bitRate:64}"));
    }

    private static String songIds(JSONArray rows) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            ids.append(i > 0 ? "," : "").append(rows.getJSONObject(i).getString("songId"));
        }
        return ids.toString();
    }
}
