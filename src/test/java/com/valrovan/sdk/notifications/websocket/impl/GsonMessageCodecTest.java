/*
 * Round-trips the push-message JSON through GsonMessageCodec, using one codec per target type.
 * Reading takes three decodes in order: the outer WebSocketMessage, then its content string as
 * AnnounceContent, then that object's data string as NativeContent. Writing goes the other way: a
 * RoleInfo is serialized to a string first, and that string becomes the data field of an
 * ActionMessage.
 */
package com.valrovan.sdk.notifications.websocket.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrovan.sdk.notifications.websocket.model.ActionMessage;
import com.valrovan.sdk.notifications.websocket.model.RoleInfo;
import com.valrovan.sdk.notifications.websocket.response.AnnounceContent;
import com.valrovan.sdk.notifications.websocket.response.NativeContent;
import com.valrovan.sdk.notifications.websocket.response.WebSocketMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push messages both ways: each layer of the envelope is a JSON string inside the one around it. */
@RunWith(RobolectricTestRunner.class)
public class GsonMessageCodecTest {

    @Test
    public void anAnnounceIsReadLayerByLayer() {
        // The escaping grows with depth because each layer is escaped once more than the one
        // around it, so the innermost quotes carry three backslashes on the wire.
        String wire = "{\"type\":\"announce\",\"content\":\"{\\\"scene\\\":\\\"proto\\\",\\\"action\\\":\\\"toast\\\","
                + "\\\"data\\\":\\\"{\\\\\\\"text\\\\\\\":\\\\\\\"Hi\\\\\\\",\\\\\\\"bg_ac\\\\\\\":\\\\\\\"close\\\\\\\"}\\\"}\"}";
        WebSocketMessage message = GsonMessageCodec.forType(WebSocketMessage.class).deserialize(wire);
        assertEquals("announce", message.getType());
        AnnounceContent announce = GsonMessageCodec.forType(AnnounceContent.class).deserialize(message.getContent());
        assertEquals("proto", announce.getScene());
        assertEquals("toast", announce.getAction());
        NativeContent proto = GsonMessageCodec.forType(NativeContent.class).deserialize(announce.getData());
        assertEquals("Hi", proto.getText());
        // The value close in bg_ac comes out as isBgAcClose true.
        assertTrue(proto.isBgAcClose());
        // Malformed input yields null rather than an exception, so a caller must check the result
        // before using it.
        assertNull(GsonMessageCodec.forType(WebSocketMessage.class).deserialize("{not json"));
    }

    @Test
    public void theRoleGoesOutAsAStringInsideTheAction() throws Exception {
        // The role is serialized on its own first, so the action's data holds a JSON string, not a
        // nested object.
        String data = GsonMessageCodec.forType(RoleInfo.class).serialize(new RoleInfo("1001", 100001L, "r1", "7", 12));
        String wire = GsonMessageCodec.forType(ActionMessage.class).serialize(new ActionMessage("id-1", "upinfo", data));

        JSONObject action = new JSONObject(wire);
        assertEquals("upinfo", action.getString("action"));
        assertEquals("id-1", action.getString("action_id"));
        // data has to be parsed a second time because it arrives as a string. Its field names come
        // out in snake case (ln_uid, role_id, server_no), while the constructor takes plain
        // positional values.
        JSONObject role = new JSONObject(action.getString("data"));
        assertEquals("1001", role.getString("appid"));
        assertEquals(100001L, role.getLong("ln_uid"));
        assertEquals("r1", role.getString("role_id"));
        assertEquals("7", role.getString("server_no"));
        assertEquals(12, role.getInt("level"));
    }
}
