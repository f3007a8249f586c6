/*
 * Walks one note through NotesQuery from start to finish. saveNote without an id inserts the note
 * and stamps date_added. saveNote with an existing note_id updates only the message, keeping the
 * date and title. deleteNote removes the note and returns false once there is nothing left to
 * delete. Each step reads back through getNotes ordered by note_id, so index 0 is always this
 * note.
 */
package com.renviro.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.renviro.DatabaseModel.NotesModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotesQueryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ArrayList<NotesModel> notes() {
        return NotesQuery.getNotes(context, "SELECT * FROM notes ORDER BY note_id");
    }

    @Test
    public void notesAreAddedEditedListedAndDeleted() {
        NotesModel note = new NotesModel();
        note.setAbstract_id(501);
        note.setAbstract_title("Sleep and attention");
        note.setMessage("Ask about the sample size");
        // Taken just before the save, in milliseconds, so the stored date_added can be checked as
        // no earlier.
        long before = System.currentTimeMillis();
        assertTrue(NotesQuery.saveNote(context, note));

        NotesModel saved = notes().get(0);
        assertEquals(501, (int) saved.getAbstract_id());
        assertEquals("Ask about the sample size", saved.getMessage());
        assertTrue(saved.getDate_added() >= before);

        // The edit sets only the id and message; the checks below show that unset fields do not
        // overwrite stored ones.
        NotesModel edit = new NotesModel();
        edit.setNote_id(saved.getNote_id());
        edit.setMessage("Asked");
        assertTrue(NotesQuery.saveNote(context, edit));
        NotesModel edited = notes().get(0);
        assertEquals("Asked", edited.getMessage());
        assertEquals(saved.getDate_added(), edited.getDate_added());
        assertEquals("Sleep and attention", edited.getAbstract_title());

        assertTrue(NotesQuery.deleteNote(context, saved.getNote_id()));
        assertEquals(0, notes().size());
        // Deleting the same id again must report false, since no row is removed.
        assertFalse(NotesQuery.deleteNote(context, saved.getNote_id()));
    }
}
