/*
 * Launches the app on an empty database and checks the first start. It creates one user named
 * "User" with default fever and hypothermia temperatures. It shows that user's home page with a
 * placeholder temperature. It starts and binds BluetoothLeService. A second launch adds no second
 * user. Another test reads, by reflection, the column list of the insert statement in the
 * generated UserDao. It compares that list, in order, with the columns SQLite reports for the User
 * table, then checks that the other tables can be queried.
 */
package com.zennetor.thermeeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennetor.thermeeno.classes.FeverAlert;
import com.zennetor.thermeeno.classes.HypothermiaAlert;
import com.zennetor.thermeeno.classes.User;
import com.zennetor.thermeeno.db.AppDatabase;
import com.zennetor.thermeeno.fragments.HomeFragment;
import com.zennetor.thermeeno.services.BluetoothLeService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The app launches to the home screen of its first user. */
public class LaunchTest extends AppTest {

    @Test
    public void launchesToHomeScreenOfFirstUser() throws Exception {
        launch();
        AppDatabase db = AppDatabase.getDatabase(app);
        List<User> users = db.userDao().getAll();
        assertEquals(1, users.size());
        User user = users.get(0);
        assertEquals("User", user.getName());
        assertEquals(FeverAlert.DEFAULT_TEMPERATURE, user.getFeverAlert().getTemperature(), 0);
        assertEquals(HypothermiaAlert.DEFAULT_TEMPERATURE, user.getHypothermiaAlert().getTemperature(), 0);

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain);
        assertTrue(shown instanceof HomeFragment);
        View page = ((HomeFragment) shown).getUserFragment().getView();
        assertTrue(page.isShown());
        assertEquals("User", text(page, R.id.textViewUserName));
        // No readings exist yet, so the placeholder is shown.
        assertEquals("--.-", text(page, R.id.textViewTemperature));
        assertEquals("Thermeeno", text(activity.getWindow().getDecorView(), R.id.textViewPageTitle));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BluetoothLeService.class.getName(), started.getComponent().getClassName());
        // Exactly one service connection is bound.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        // A second start finds the stored user and adds none.
        controller.pause().stop().destroy();
        controller = null;
        launch();
        assertEquals(1, db.userDao().getAll().size());
    }

    @Test
    public void userTableHasTheColumnsUserDaoImplNames() throws Exception {
        launch();
        AppDatabase db = AppDatabase.getDatabase(app);
        Object dao = db.userDao();
        // The field and method names are those of Room's generated dao implementation;
        // getDeclaredField and getDeclaredMethod throw if they are absent.
        Field field = dao.getClass().getDeclaredField("__insertionAdapterOfUser");
        field.setAccessible(true);
        Object adapter = field.get(dao);
        Method createQuery = adapter.getClass().getDeclaredMethod("createQuery");
        createQuery.setAccessible(true);
        String insert = (String) createQuery.invoke(adapter);
        List<String> named = new ArrayList<>();
        // Only the text before VALUES names columns. Every backquoted word there is collected,
        // including the table name.
        Matcher columns = Pattern.compile("`(\\w+)`").matcher(insert.substring(0, insert.indexOf("VALUES")));
        while (columns.find()) named.add(columns.group(1));
        // This drops the table name, leaving only column names.
        named.remove("User");

        List<String> stored = new ArrayList<>();
        try (Cursor cursor = db.getOpenHelper().getReadableDatabase().query("PRAGMA table_info(`User`)")) {
            while (cursor.moveToNext()) stored.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        }
        assertEquals(named, stored);
        for (String table : Arrays.asList("Reading", "UserLog", "Device")) {
            // The query throws if the table is missing, so each loop pass proves the table exists.
            try (Cursor cursor = db.getOpenHelper().getReadableDatabase().query("SELECT * FROM `" + table + "`")) {
                assertNotNull(cursor);
            }
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
