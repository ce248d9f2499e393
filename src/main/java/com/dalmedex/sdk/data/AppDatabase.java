package com.dalmedex.sdk.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dalmedex.sdk.data.dao.AccessCodeDao;
import com.dalmedex.sdk.data.dao.DeviceDao;
import com.dalmedex.sdk.data.dao.InteractionDao;
import com.dalmedex.sdk.data.dao.SessionDao;
import com.dalmedex.sdk.data.dao.SitesDao;
import com.dalmedex.sdk.data.models.AccessCode;
import com.dalmedex.sdk.data.models.Barrier;
import com.dalmedex.sdk.data.models.Beacon;
import com.dalmedex.sdk.data.models.Interaction;
import com.dalmedex.sdk.data.models.Session;
import com.dalmedex.sdk.data.models.Site;

/**
 * The SDK's database. Room.databaseBuilder loads the hand-written AppDatabase_Impl by name.
 */
@Database(
    entities = { Site.class, Barrier.class, Beacon.class, Interaction.class, Session.class, AccessCode.class },
    version = 1,
    exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "dalmedex-sdk.db";

    private static Context context;
    private static AppDatabase instance;

    public abstract DeviceDao deviceDao();

    public abstract SitesDao siteDao();

    public abstract InteractionDao interactionDao();

    public abstract SessionDao sessionDao();

    public abstract AccessCodeDao accessCodeDao();

    /**
     * The database belongs to the application. A different application context, as in a new
     * process, opens the database again on the next getInstance.
     */
    public static synchronized void setContext(Context context) {
        Context applicationContext = context.getApplicationContext();

        if (AppDatabase.context != applicationContext) {
            AppDatabase.context = applicationContext;
            instance = null;
        }
    }

    /**
     * Opened on first use; setContext must have run before.
     */
    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            instance = Room.databaseBuilder(context, AppDatabase.class, DATABASE_NAME).build();
        }

        return instance;
    }
}
