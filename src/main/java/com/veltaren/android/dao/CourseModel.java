/*
 * SQLite store of courses in one table keyed by course id, in courses.db at version 1. Every save
 * goes through write, which replaces the whole row, so a plain save would overwrite is_my_course
 * and sort_order; saveCourse reads the stored row first to keep them. saveMyCourses runs its
 * writes in one transaction, so a replace never leaves the my-course flags half cleared.
 */
package com.veltaren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltaren.android.dao.model.Course;

import java.util.List;

/**
 * The courses stored on the device, the user's own ones flagged as my courses.
 */
public class CourseModel extends SQLiteOpenHelper {

    public CourseModel(Context context) {
        // Version 1 with no cursor factory; the table is created through onCreate on first open.
        super(context, "courses.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // load reads columns by position, so this order must match the Course constructor: id,
        // title, currency code, price micros, flag, sort order.
        db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY, title TEXT, local_price_currency_code TEXT,"
                + " local_price_amount_micros INTEGER, is_my_course INTEGER NOT NULL, sort_order INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Course load(long id) {
        // null columns selects all of them in table order.
        Cursor c = getReadableDatabase().query("course", null, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // No row for the id gives null.
            if (!c.moveToFirst()) {
                return null;
            }
            // The isNull check keeps a missing price as null rather than 0; the flag is stored as
            // 1 or 0.
            return new Course(c.getLong(0), c.getString(1), c.getString(2), c.isNull(3) ? null : c.getLong(3), c.getInt(4) == 1, c.getInt(5));
        } finally {
            c.close();
        }
    }

    /** Stores a course fetched on its own, keeping the my-course flag and sort order stored before. */
    public void saveCourse(Course course) {
        // Example: a course stored with the flag set and sort order 3, fetched again by GetCourse,
        // keeps flag 1 and order 3; without this the replace would store the fetched object's
        // values instead.
        Course stored = load(course.getId());
        if (stored != null) {
            course.setIsMyCourse(stored.isMyCourse());
            course.setSortOrder(stored.getSortOrder());
        }
        write(getWritableDatabase(), course);
    }

    public void saveMyCourse(Course course) {
        // Sets the flag on the caller's object too.
        course.setIsMyCourse(true);
        write(getWritableDatabase(), course);
    }

    /** Adds the courses to the stored my courses, or with replace makes those exactly the given ones. */
    public void saveMyCourses(List<Course> courses, boolean replace) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            if (replace) {
                // Clearing every flag first leaves exactly the given list flagged; example: stored
                // my courses 1 and 2, replaced with 2 and 3, leaves 1 unflagged but its row kept.
                db.execSQL("UPDATE course SET is_my_course = 0");
            }
            for (Course course : courses) {
                course.setIsMyCourse(true);
                write(db, course);
            }
            // Without this, endTransaction rolls back every write, including the clearing update.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void write(SQLiteDatabase db, Course course) {
        ContentValues values = new ContentValues();
        values.put("id", course.getId());
        values.put("title", course.getTitle());
        values.put("local_price_currency_code", course.getLocalPriceCurrencyCode());
        values.put("local_price_amount_micros", course.getLocalPriceAmountMicros());
        values.put("is_my_course", course.isMyCourse() ? 1 : 0);
        values.put("sort_order", course.getSortOrder());
        // CONFLICT_REPLACE deletes any row with the same id and inserts this one.
        db.insertWithOnConflict("course", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
