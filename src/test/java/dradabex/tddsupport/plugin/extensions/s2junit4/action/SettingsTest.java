/*
 * Drives the preference page and the project property page through their widgets in a non-blocking
 * dialog. open picks the page's first text field and all its buttons in tree order, which the
 * tests address by the indexes listed on the buttons field. The preference page is checked against
 * the workspace store, the property page against the project's settings file and the store that
 * getPreferenceStore hands to the actions.
 */
package dradabex.tddsupport.plugin.extensions.s2junit4.action;

import static dradabex.tddsupport.plugin.extensions.s2junit4.preferences.S2JUnit4ExtensionPreferencePage.PREFERENCE_KEY_TEST_RESOURCE_FOLDER;
import static dradabex.tddsupport.plugin.extensions.s2junit4.preferences.S2JUnit4ExtensionPreferencePage.PREFERENCE_KEY_XLS_OPEN_SYS_APP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import dradabex.tddsupport.plugin.extensions.s2junit4.Activator;
import dradabex.tddsupport.plugin.extensions.s2junit4.WorkbenchTestCase;
import dradabex.tddsupport.plugin.extensions.s2junit4.preferences.S2JUnit4ExtensionPreferencePage;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

public class SettingsTest extends WorkbenchTestCase {

	private static final String PROPERTY_PAGE_ID = "dradabex.tddsupport.plugin.extensions.s2junit4.page.S2JUnit4PropertyPage";
	private final IPreferenceStore workspace = Activator.getDefault().getPreferenceStore();
	private PreferenceDialog dialog;
	private Text text;
	/** The page's buttons: [the property page's check box,] Browse, the two radios, Restore Defaults, Apply. */
	private List<Button> buttons;

	@Test
	public void preferencePageStoresWorkspaceSettings() {
		openPreferencePage();
		// On the preference page there is no check box, so index 0 is Browse, which must be
		// disabled here.
		assertFalse(buttons.get(0).isEnabled());
		text.setText("src/test/resources");
		// Indexes 1 and 2 are the radios; selecting the first stores true under the system-app
		// key, as checked below.
		buttons.get(1).setSelection(true);
		buttons.get(2).setSelection(false);
		press(dialog.getShell(), IDialogConstants.OK_ID);
		assertEquals("src/test/resources", workspace.getString(PREFERENCE_KEY_TEST_RESOURCE_FOLDER));
		assertTrue(workspace.getBoolean(PREFERENCE_KEY_XLS_OPEN_SYS_APP));

		openPreferencePage();
		assertEquals("src/test/resources", text.getText());
		// Index 3 is Restore Defaults: an empty folder and the second radio.
		click(buttons.get(3));
		assertEquals("", text.getText());
		assertTrue(buttons.get(2).getSelection());
		press(dialog.getShell(), IDialogConstants.CANCEL_ID);
	}

	@Test
	public void propertyPageStoresProjectSettingsAndBrowsesSourceFolders() {
		// The property page shows this workspace value while project settings are off.
		workspace.setValue(PREFERENCE_KEY_TEST_RESOURCE_FOLDER, "workspace");
		openPropertyPage();
		assertEquals("workspace", text.getText());
		assertFalse(text.isEnabled());
		// Index 0 here is the project check box; ticking it enables the text field.
		click(buttons.get(0));
		assertTrue(text.isEnabled());
		// Browse opens a modal source folder dialog; the scheduled answer picks its tree's last
		// item, which must be src/test/resources.
		answerNextDialog(IDialogConstants.OK_ID);
		click(buttons.get(1));
		assertEquals("src/test/resources", text.getText());
		press(dialog.getShell(), IDialogConstants.OK_ID);
		// Project-scoped settings land in a file named after the plug-in id under the project's
		// .settings folder.
		assertTrue(project.getFile(".settings/dradabex.tddsupport.plugin.extensions.s2junit4.prefs").exists());
		assertEquals("src/test/resources", new OpenTestDataXlsAction().getPreferenceStore(project).getString(
				PREFERENCE_KEY_TEST_RESOURCE_FOLDER));

		openPropertyPage();
		assertEquals("src/test/resources", text.getText());
		// Cancelling the browse dialog must leave the text unchanged.
		answerNextDialog(IDialogConstants.CANCEL_ID);
		click(buttons.get(1));
		assertEquals("src/test/resources", text.getText());
		// Index 4 is Restore Defaults on this page: it clears the check box and shows the
		// workspace value again.
		click(buttons.get(4));
		assertFalse(buttons.get(0).getSelection());
		assertEquals("workspace", text.getText());
		press(dialog.getShell(), IDialogConstants.OK_ID);
		// With the project flag off, getPreferenceStore falls back to the workspace store.
		assertEquals("workspace", new OpenTestDataXlsAction().getPreferenceStore(project).getString(
				PREFERENCE_KEY_TEST_RESOURCE_FOLDER));
	}

	private void openPreferencePage() {
		String id = S2JUnit4ExtensionPreferencePage.PREFERENCE_PAGE_ID;
		open(PreferencesUtil.createPreferenceDialogOn(null, id, new String[] { id }, null));
	}

	private void openPropertyPage() {
		open(PreferencesUtil.createPropertyDialogOn(null, project, PROPERTY_PAGE_ID, null, null));
	}

	private void open(final PreferenceDialog preferenceDialog) {
		dialog = preferenceDialog;
		// Not blocking lets the test drive the open dialog; it closes only when OK or Cancel is
		// pressed.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Composite page = (Composite) ((IPreferencePage) dialog.getSelectedPage()).getControl();
		text = find(page, Text.class).get(0);
		buttons = find(page, Button.class);
		// Guards the index layout: the second-to-last button must be Restore Defaults.
		assertEquals(JFaceResources.getString("defaults"), buttons.get(buttons.size() - 2).getText());
	}

	private static void click(final Button button) {
		// A synthetic event does not toggle a check box, so its selection is flipped first; radios
		// and push buttons only get the event.
		if ((button.getStyle() & SWT.CHECK) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}
}
