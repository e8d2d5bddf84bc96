/*
 * Checks which actions the mass-operations toolbar shows for a folder and whether it reports a
 * missing push filter. Each test fills a TestConfiguration and builds a
 * MassOperationsToolbarBuilder for one folder from the stored unread state and the unread flag. It
 * binds the builder to the toolbar through MassOperationsBinder, whose callbacks read the folder's
 * push filter and set pushFilterMissing. It then compares the label of every toolbar child, in
 * order, with the expected list.
 */
package ru.pelraro.fragments.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ru.pelraro.config.dto.ConfigurationPayload;
import ru.pelraro.config.dto.ConfigurationType;
import ru.pelraro.fragments.view.massoperations.MassOperationsBinder;
import ru.pelraro.fragments.view.massoperations.MassOperationsToolbarBuilder;
import ru.pelraro.mailapp.StickerModel;
import ru.pelraro.mailbox.content.Configuration;
import ru.pelraro.mailbox.content.Configuration.MassOperation;
import ru.pelraro.mailbox.content.Configuration.MassOperationToolBarConfiguration;
import ru.pelraro.mailbox.content.Configuration.MassOperationsToolbarColors;
import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.pushfilters.PushFilter;
import ru.pelraro.ui.MassOperationsToolBar;

/** The branches of the toolbar filled for a folder (the toolbar itself is tested through the mailbox screen, MailboxScreenTest). */
@RunWith(RobolectricTestRunner.class)
public class MassOperationsToolbarTest {

    private static final MassOperationsToolbarColors FOLDER_COLORS = new MassOperationsToolbarColors(Color.BLUE, Color.WHITE);
    private static final MassOperationsToolbarColors ANY_COLORS = new MassOperationsToolbarColors(Color.GRAY, Color.BLACK);

    private Activity activity;
    private MassOperationsToolBar toolBar;
    private TestConfiguration configuration;
    /**
     * Only onPushFilterMissing sets this. JUnit builds a new instance for each test, so it starts
     * false every time.
     */
    private boolean pushFilterMissing;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume. The toolbar is then
        // attached to a live window as its content view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        toolBar = new MassOperationsToolBar(activity, null);
        activity.setContentView(toolBar);
        configuration = new TestConfiguration();
        // Only folder id 7 has its own lists. The first test expects folder 8 to fall back to the
        // any-folder lists.
        configuration.massOpFolders = Collections.singletonList(7L);
        // Each of the four lists differs, so an expected label list points at exactly one of them.
        // The first argument is the main action and the rest form the overflow.
        configuration.withUnread = config(MassOperation.MARK_ALL_READ,
                MassOperation.SELECT_ALL, MassOperation.MUTE_UNMUTE_NOTIFICATIONS, MassOperation.DELETE_ALL);
        configuration.withoutUnread = config(MassOperation.SELECT_ALL);
        configuration.anyWithUnread = config(MassOperation.DELETE_ALL);
        configuration.anyWithoutUnread = config(MassOperation.JUST_TEXT, MassOperation.MUTE_UNMUTE_NOTIFICATIONS);
    }

    @Test
    public void unreadFlagPicksTheUnreadConfigurationForAFolderWithoutUnread() {
        // Folder 8 has a count of 0, but the unread flag true selects the any-folder with-unread
        // list. That list is DELETE_ALL with no overflow, so there is one label.
        bind(new MailBoxFolder(8L, "Trash", 0), true, false);

        assertEquals(Collections.singletonList("Delete all"), texts());
    }

    @Test
    public void folderWithoutPushFilterGetsNoMuteActionAndReportsIt() {
        // Folder 7 is configured, so its with-unread list applies. The folder has no push filter,
        // so the mute action is dropped from the four and onPushFilterMissing is called.
        bind(new MailBoxFolder(7L, "Inbox", 2), false, false);

        assertTrue(pushFilterMissing);
        assertEquals(Arrays.asList("Mark all as read", "Select all", "Delete all"), texts());
    }

    @Test
    public void storedUnreadTakesTheNextActionOfEachCycle() {
        // This list is replaced before binding, giving EDIT as the main action and DELETE_ALL as
        // overflow.
        configuration.anyWithUnread = config(MassOperation.EDIT, MassOperation.DELETE_ALL);
        bind(new MailBoxFolder(8L, "Trash", 4), false, true);

        // EDIT turns to its cancel action; a one-action cycle wraps to the same action.
        assertEquals(Arrays.asList("Cancel", "Delete all"), texts());
        // The bound list has no mute action, so the missing filter is never reported.
        assertFalse(pushFilterMissing);
    }

    /**
     * unread goes to applyConfiguration, where it picks the with- or without-unread list.
     * storedUnread is passed to setUnread first; the last test shows it moves each action to the
     * next one of its cycle.
     */
    private void bind(final MailBoxFolder folder, boolean unread, boolean storedUnread) {
        MassOperationsToolbarBuilder builder = MassOperationsToolbarBuilder.forFolder(folder)
                .setUnread(storedUnread)
                .applyConfiguration(configuration, unread);
        new MassOperationsBinder(activity, new MassOperationsBinder.PushFilterCallbacks() {
            @Override
            public PushFilter getPushFilter() {
                // The folders built in these tests carry no filter. The second test expects that
                // to be reported as missing.
                return folder.getPushFilter();
            }

            @Override
            public void onPushFilterMissing() {
                pushFilterMissing = true;
            }
        }).bind(toolBar, builder);
    }

    /**
     * Reads labels in child order. Every child is cast to TextView, so any other kind of child
     * throws ClassCastException.
     */
    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < toolBar.getChildCount(); i++) {
            texts.add(((TextView) toolBar.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * With no overflow arguments the list is empty, which gives a toolbar with one action.
     */
    private static MassOperationToolBarConfiguration config(MassOperation main, MassOperation... overflow) {
        return new MassOperationToolBarConfiguration(main, Arrays.asList(overflow));
    }

    /** The mass-operation part of a configuration; the rest is not read here. */
    private static class TestConfiguration implements Configuration {
        /**
         * The getters below return these as they are, so a test can swap one before binding.
         */
        MassOperationToolBarConfiguration withUnread, withoutUnread, anyWithUnread, anyWithoutUnread;
        Collection<Long> massOpFolders;

        @Override public long getIssueTime() { return 0; }
        @Override public long getOutDatePeriod() { return 0; }
        @Override public List<AppWallSection> getAppWallSections() { return null; }
        @Override public ClickerSettings getClickerSettings() { return null; }
        @Override public MassOperationToolBarConfiguration getMassOpConfigWithUnread() { return withUnread; }
        @Override public MassOperationToolBarConfiguration getMassOpConfigWithoutUnread() { return withoutUnread; }
        @Override public MassOperationToolBarConfiguration getAnyFolderMassOpConfigWithUnread() { return anyWithUnread; }
        @Override public MassOperationToolBarConfiguration getAnyFolderMassOpConfigWithoutUnread() { return anyWithoutUnread; }
        @Override public MassOperationsToolbarColors getMassOperationsToolbarColors() { return FOLDER_COLORS; }
        @Override public MassOperationsToolbarColors getAnyFolderMassOperationsToolbarColors() { return ANY_COLORS; }
        @Override public Collection<Long> getMassOpFolders() { return massOpFolders; }
        @Override public List<Pair<ConfigurationType, ConfigurationPayload>> getConfigurations() { return null; }
        @Override public List<StickerModel.StickerPack.Sticker> getStickers() { return null; }
    }
}
