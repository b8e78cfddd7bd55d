/*
 * Opens the local SQLite file registro_rutas.db at version 1, which has one table of route points
 * and one holding the active route id. getActiveRouteId reads the first row of the state table and
 * then closes the database itself, so callers such as LocationUpdateCallback must open it again
 * afterwards.
 */
package app.report;

import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class RouteDatabaseHelper extends SQLiteOpenHelper {
    public RouteDatabaseHelper(ContextWrapper context) {
        super(context, "registro_rutas.db", null, 1);
    }

    public final String getActiveRouteId() {
        SQLiteDatabase db = getReadableDatabase();
        String routeId = null;
        // Only the first row is read; when the table is empty the method returns null.
        Cursor cursor = db.rawQuery("SELECT active_route_id FROM estado_aplicacion", null);
        if (cursor.moveToFirst()) {
            routeId = cursor.getString(cursor.getColumnIndexOrThrow("active_route_id"));
        }
        cursor.close();
        db.close();
        return routeId;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // LONG is not a SQLite type name, so the column gets numeric affinity, and millisecond
        // values are still stored as integers.
        db.execSQL("CREATE TABLE puntos_geolocalizacion (id INTEGER PRIMARY KEY AUTOINCREMENT, route_id TEXT, latitude REAL, longitude REAL, timestamp LONG)");
        // The primary key stops duplicate ids but does not limit the table to one row.
        db.execSQL("CREATE TABLE estado_aplicacion (active_route_id TEXT PRIMARY KEY)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables, losing every stored point, and then recreates them
        // empty.
        db.execSQL("DROP TABLE IF EXISTS puntos_geolocalizacion");
        db.execSQL("DROP TABLE IF EXISTS estado_aplicacion");
        onCreate(db);
    }
}
