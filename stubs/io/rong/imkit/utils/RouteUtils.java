// Stand-in for RongCloud IMKit's RouteUtils (io.rong.imkit.utils): starts the app's activity registered for a kit screen.
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.rong.imlib.model.Conversation;

import java.util.EnumMap;
import java.util.Map;

public class RouteUtils {
    /** Intent extras naming the conversation the activity shows. */
    public static final String CONVERSATION_TYPE = "ConversationType";
    public static final String TARGET_ID = "targetId";

    public enum RongActivityType {
        ConversationActivity, ConversationListActivity
    }

    private static final Map<RongActivityType, Class<? extends Activity>> activities = new EnumMap<>(RongActivityType.class);

    public static void registerActivity(RongActivityType type, Class<? extends Activity> activity) {
        activities.put(type, activity);
    }

    /** Starts the ConversationActivity route with the conversation's type and target id, plus the bundle's extras. */
    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId, Bundle bundle) {
        // Nothing registered gives a null class here, where IMKit falls back to its own
        // conversation activity.
        Intent intent = new Intent(context, activities.get(RongActivityType.ConversationActivity));
        intent.putExtra(CONVERSATION_TYPE, type);
        intent.putExtra(TARGET_ID, targetId);
        if (bundle != null) intent.putExtras(bundle);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
