/*
 * Workspace preference page with two settings: the test resource folder path and whether Excel
 * files open in the system application or in an Eclipse editor. init binds the page to the
 * plugin's preference store; createContents builds the widgets and then load copies stored values
 * into them. performOk writes the widget values back to whichever store is set, and
 * performDefaults puts the store's defaults into the widgets without saving them. The property
 * page subclass reuses this layout with a project-scoped store and a non-null javaProject.
 */
package dradabex.tddsupport.plugin.extensions.s2junit4.preferences;

import dradabex.tddsupport.plugin.extensions.s2junit4.Activator;
import dradabex.tddsupport.plugin.extensions.s2junit4.nls.Messages;
import dradabex.tddsupport.plugin.widgets.SourceFolderTreeSelectionDialog;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class S2JUnit4ExtensionPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Page ID that the property page's workspace link passes to open this page.
	 */
	public static final String PREFERENCE_PAGE_ID = "dradabex.tddsupport.plugin.extensions.s2junit4.page.S2JUnit4PreferencePage"; //$NON-NLS-1$
	/**
	 * String key; XlsAction appends "/s2junit4.dicon" to its value to find the dicon file in the
	 * project.
	 */
	public static final String PREFERENCE_KEY_TEST_RESOURCE_FOLDER = "testResourceFolder"; //$NON-NLS-1$
	/**
	 * Boolean key; true makes XlsAction launch the system application, false opens the file in an
	 * Eclipse editor.
	 */
	public static final String PREFERENCE_KEY_XLS_OPEN_SYS_APP = "xlsOpenInSysApp"; //$NON-NLS-1$

	/**
	 * Nothing in this class sets it, so it stays null on the workspace page; the property page's
	 * setElement sets it.
	 */
	protected IJavaProject javaProject;

	private Label testResourceFolderLabel;
	private Text testResourceFolderText;
	private Button testResourceFolderButton;

	private Group xlsOpenGroup;
	private Button xlsOpenInSysAppButton;
	private Button xlsOpenInEclipseButton;

	/**
	 * Default Constructor
	 */
	public S2JUnit4ExtensionPreferencePage() {
		super();
	}

	@Override
	public void init(final IWorkbench workbench) {

		// The property page swaps in a project-scoped store through setElement.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	/** {@inheritDoc} */
	@Override
	protected Control createContents(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		// Spans two columns so the block fills the property page's two-column parent under its
		// checkbox and link.
		gd.horizontalSpan = 2;
		composite.setLayoutData(gd);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginTop = 0;
		composite.setLayout(layout);

		// リソースフォルダ
		createResourcesContent(composite);

		// xlsの開き方
		createXlsContent(composite);

		// 各項目に読み込んだ値を入力
		load(getPreferenceStore());

		return composite;
	}

	/**
	 * 項目にプリファレンスストアの値をセットします。
	 * 
	 * @param preferenceStore
	 *            プリファレンスストア
	 * @see IPreferenceStore#getString(String)
	 * @see IPreferenceStore#getBoolean(String)
	 */
	protected void load(final IPreferenceStore preferenceStore) {

		// With no stored value, getString returns the store's default for the key.
		testResourceFolderText.setText(preferenceStore
				.getString(PREFERENCE_KEY_TEST_RESOURCE_FOLDER));
		xlsOpenInSysAppButton.setSelection(preferenceStore
				.getBoolean(PREFERENCE_KEY_XLS_OPEN_SYS_APP));
		// The two radios are always set as opposites, so exactly one is selected.
		xlsOpenInEclipseButton.setSelection(!preferenceStore
				.getBoolean(PREFERENCE_KEY_XLS_OPEN_SYS_APP));
	}

	private void createResourcesContent(final Composite composite) {
		final Composite resourcePathComposite = new Composite(composite,
				SWT.NONE);
		resourcePathComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout();
		// Three columns put the label, text field and Browse button on one row.
		layout.numColumns = 3;
		resourcePathComposite.setLayout(layout);
		testResourceFolderLabel = new Label(resourcePathComposite, SWT.NONE);
		testResourceFolderLabel
				.setText(Messages.S2JUnit4ExtensionPreferencePage_TestResourceFolder_Label);
		testResourceFolderText = new Text(resourcePathComposite, SWT.BORDER);
		testResourceFolderText.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		testResourceFolderButton = new Button(resourcePathComposite, SWT.NO_FOCUS);
		testResourceFolderButton
				.setText(Messages.S2JUnit4ExtensionPreferencePage_Browse_Button);
		testResourceFolderButton
				.addSelectionListener(new BrowseTestResourceFolderButtonAdapter());
		// Browse needs a project whose source folders it can list, so it is disabled when
		// javaProject is null.
		testResourceFolderButton.setEnabled(javaProject != null);
	}

	private void createXlsContent(final Composite composite) {
		final Composite xlsComposite = new Composite(composite, SWT.NONE);
		xlsComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		xlsComposite.setLayout(layout);

		xlsOpenGroup = new Group(xlsComposite, SWT.NONE);
		xlsOpenGroup
				.setText(Messages.S2JUnit4ExtensionPreferencePage_XlsOpen_Group);
		xlsOpenGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		layout = new GridLayout();
		// Two columns place the two radio buttons side by side.
		layout.numColumns = 2;
		xlsOpenGroup.setLayout(layout);
		xlsOpenInSysAppButton = new Button(xlsOpenGroup, SWT.RADIO);
		xlsOpenInSysAppButton
				.setText(Messages.S2JUnit4ExtensionPreferencePage_XlsOpen_SysApp_Button);
		xlsOpenInEclipseButton = new Button(xlsOpenGroup, SWT.RADIO);
		xlsOpenInEclipseButton
				.setText(Messages.S2JUnit4ExtensionPreferencePage_XlsOpen_Eclipse_Button);
	}

	/**
	 * Enables or disables every field together; the property page calls it to follow its
	 * project-settings checkbox.
	 */
	protected void setEnabled(final boolean enable) {

		testResourceFolderLabel.setEnabled(enable);
		testResourceFolderText.setEnabled(enable);
		testResourceFolderButton.setEnabled(enable);

		xlsOpenGroup.setEnabled(enable);
		xlsOpenInSysAppButton.setEnabled(enable);
		xlsOpenInEclipseButton.setEnabled(enable);
	}

	/** {@inheritDoc} */
	@Override
	public boolean performOk() {

		// Writes to the current store, which on the property page is the project store.
		getPreferenceStore().setValue(PREFERENCE_KEY_TEST_RESOURCE_FOLDER,
				testResourceFolderText.getText());
		// Only the system-application radio is saved; the Eclipse radio is read back as its
		// opposite.
		getPreferenceStore().setValue(PREFERENCE_KEY_XLS_OPEN_SYS_APP,
				xlsOpenInSysAppButton.getSelection());

		return true;
	}

	/** {@inheritDoc} */
	@Override
	protected void performDefaults() {

		testResourceFolderText.setText(getPreferenceStore().getDefaultString(
				PREFERENCE_KEY_TEST_RESOURCE_FOLDER));
		xlsOpenInSysAppButton.setSelection(getPreferenceStore()
				.getDefaultBoolean(PREFERENCE_KEY_XLS_OPEN_SYS_APP));
		xlsOpenInEclipseButton.setSelection(!getPreferenceStore()
				.getDefaultBoolean(PREFERENCE_KEY_XLS_OPEN_SYS_APP));

		super.performDefaults();
	}

	private class BrowseTestResourceFolderButtonAdapter extends
			SelectionAdapter {

		/** {@inheritDoc} */
		@Override
		public void widgetSelected(final SelectionEvent e) {
			// Only reachable when the button is enabled, so javaProject is non-null here.
			final SourceFolderTreeSelectionDialog dialog = new SourceFolderTreeSelectionDialog(
					getShell(), javaProject);
			dialog
					.setTitle(Messages.SourceFolderTreeSelectionDialog_Title_Test_Resource);
			dialog
					.setMessage(Messages.SourceFolderTreeSelectionDialog_Message_Test_Resource);
			if (dialog.open() == Dialog.OK) {
				// Updates only the text field; the value reaches the store on performOk.
				testResourceFolderText.setText(dialog.getSelectedSourceFolder());
			}
		}
	}

}
