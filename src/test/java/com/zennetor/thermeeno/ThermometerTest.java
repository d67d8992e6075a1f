package com.zennetor.thermeeno;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.view.View;
import android.widget.TextView;

import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.classes.User;
import com.zennetor.thermeeno.db.AppDatabase;
import com.zennetor.thermeeno.stubs.StandInThermometer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class ThermometerTest extends AppTest {

    private static final String ADDRESS = "C0:FF:EE:00:00:01";

    @Test
    public void explore() {
        StandInThermometer thermometer = new StandInThermometer(ADDRESS);
        thermometer.advertise(-55);
        launch();
        System.out.println("connected after launch " + thermometer.isConnected());
        User user = activity.getCurrentThermUser();
        System.out.println("user device " + user.getDeviceId() + " state " + user.getConnectionState());
        activity.findViewById(R.id.textViewFindDevice).performClick();
        idle(3000);
        System.out.println("connected after find " + thermometer.isConnected() + " " + user.getDeviceId() + " state " + user.getConnectionState());
        activity.onBackPressed();
        idle(1000);
        System.out.println("measure " + thermometer.measure(36.6f));
        idle(5000);
        System.out.println("measure " + thermometer.measure(37.4f));
        idle(5000);
        for (Reading r : AppDatabase.getDatabase(app).readingDao().getAllForUser(user.getUid())) {
            System.out.println("reading " + r.getTemperature() + " " + r.isCorrect() + " " + r.getCorrectType() + " " + r.getReadTimeStamp() + " now " + System.currentTimeMillis());
        }
        System.out.println("toolbar " + ((TextView) activity.findViewById(R.id.textViewToolbarTemp)).getText());
        System.out.println("drawer " + ((TextView) activity.findViewById(R.id.textViewTemperature)).getText()
                + " " + ((TextView) activity.findViewById(R.id.textViewTemperatureTime)).getText());
        System.out.println("channel " + app.getSystemService(NotificationManager.class).getNotificationChannel("ThermAid"));
        System.out.println("state " + user.getConnectionState() + " connectedInd " + activity.findViewById(R.id.viewConnectedIndicator).getVisibility());
        thermometer.goAway();
        idle(1000);
        System.out.println("state after away " + user.getConnectionState() + " dot " + activity.findViewById(R.id.viewDotIndicator).getVisibility()
                + " tint " + activity.findViewById(R.id.viewDotIndicator).getBackgroundTintList());
    }
}
