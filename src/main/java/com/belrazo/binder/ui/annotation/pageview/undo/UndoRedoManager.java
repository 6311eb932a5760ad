/*
 * Keeps one process-wide pair of unbounded stacks. addCommand pushes onto the undo stack. undo
 * calls a command's undo and moves it to the redo stack, and redo does the reverse, so commands
 * shuttle between the two stacks and are never recreated.
 */
package com.belrazo.binder.ui.annotation.pageview.undo;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The undo and redo history of the page annotation editor. Each edit is recorded as a command
 * that can be undone and done again; a new edit clears the redo history.
 */
public class UndoRedoManager {

    public interface Command {
        void undo();

        void redo();
    }

    private static final UndoRedoManager INSTANCE = new UndoRedoManager();
    private final Deque<Command> mUndoStack = new ArrayDeque<>();
    private final Deque<Command> mRedoStack = new ArrayDeque<>();

    public static UndoRedoManager getInstance() {
        return INSTANCE;
    }

    public void addCommand(Command command) {
        mUndoStack.push(command);
        // A redone branch no longer follows from the new state, so it is dropped.
        mRedoStack.clear();
    }

    public void undo() {
        // poll returns null on an empty stack, so undo with no history does nothing; redo behaves
        // the same.
        Command command = mUndoStack.poll();
        if (command != null) {
            command.undo();
            mRedoStack.push(command);
        }
    }

    public void redo() {
        Command command = mRedoStack.poll();
        if (command != null) {
            command.redo();
            mUndoStack.push(command);
        }
    }
}
