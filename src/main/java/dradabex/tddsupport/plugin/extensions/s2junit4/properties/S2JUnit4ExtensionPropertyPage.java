/*
 * Project property page that reuses the preference page's widgets but keeps values in the
 * project's scoped preferences, with a checkbox that says whether project-specific settings apply.
 * setElement must run before createContents, since it sets javaProject and swaps in the project
 * store that the checkbox and load read. While the box is unchecked the fields show workspace
 * values and are disabled. A link opens the workspace page and refreshes the fields afterwards if
 * the box is still unchecked.
 */
package dradabex.tddsupport.plugin.extensions.s2junit4.properties;

import dradabex.tddsupport.plugin.extensions.s2junit4.Activator;
import dradabex.tddsupport.plugin.extensions.s2junit4.nls.Messages;
import dradabex.tddsupport.plugin.extensions.s2junit4.preferences.S2JUnit4ExtensionPreferencePage;

import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class S2JUnit4ExtensionPropertyPage extends S2JUnit4ExtensionPreferencePage
		implements IWorkbenchPropertyPage {

	/**
	 * Boolean key kept in the project store alongside the two inherited keys.
	 */
	public static final String PROPERTY_KEY_ENABLE_PROJECT_SPECIFIC_SETTING = "enableProjectSpecificSetting"; //$NON-NLS-1$

	private Button projectSettingButton;

	/**
	 * Default Constructor
	 */
	public S2JUnit4ExtensionPropertyPage() {
		super();
	}

	/** {@inheritDoc} */
	@Override
	public IAdaptable getElement() {

		return javaProject;
	}

	/** {@inheritDoc} */
	@Override
	public void setElement(final IAdaptable element) {

		// Cast assumes the element is an IJavaProject; any other type throws ClassCastException.
		javaProject = (IJavaProject) element;
		// The checkbox and load in createContents read from this store.
		setPreferenceStore(getProjectPreferenceStore());
	}

	/** {@inheritDoc} */
	@Override
	protected Control createContents(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout();
		// Two columns hold the checkbox and the link on one row, with the separator spanning both
		// below.
		layout.numColumns = 2;
		layout.marginBottom = 0;
		composite.setLayout(layout);
		projectSettingButton = new Button(composite, SWT.CHECK);
		projectSettingButton
				.setText(Messages.S2JUnit4ExtensionPropertyPage_ProjectSetting_Button);
		projectSettingButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectSettingButton.addSelectionListener(new ProjectSettingButtonSelectionAdapter());
		projectSettingButton.setSelection(getPreferenceStore().getBoolean(
				PROPERTY_KEY_ENABLE_PROJECT_SPECIFIC_SETTING));
		final Link workspaceSettingLink = new Link(composite, SWT.WRAP);
		workspaceSettingLink
				.setText(Messages.S2JUnit4ExtensionPropertyPage_WorkspaceSetting_Link);
		workspaceSettingLink.addSelectionListener(new WorkspaceSettingLinkSelectionAdapter());
		final Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = 2;
		separator.setLayoutData(gd);
		// Super builds the fields and loads them from the project store.
		super.createContents(composite);
		// 未チェックの場合はワークスペースの設定値を読み込み
		if (!projectSettingButton.getSelection()) {
			// Replaces the project values that super loaded, so the disabled fields show the
			// settings that actually apply.
			load(Activator.getDefault().getPreferenceStore());
		}
		// Must follow super.createContents, since setEnabled touches the fields it creates.
		setEnabled(projectSettingButton.getSelection());

		return composite;
	}

	private IPreferenceStore getProjectPreferenceStore() {
		ProjectScope scope = new ProjectScope(javaProject.getProject());
		String id = Activator.getDefault().getPluginId();
		// Builds a new store on every call; performDefaults uses a fresh one just to read a
		// default.
		return new ScopedPreferenceStore(scope, id);
	}

	/** {@inheritDoc} */
	@Override
	public boolean performOk() {

		// Stored in the same project store that super then fills with the field values, so when
		// unchecked the workspace values shown are written there too.
		getPreferenceStore().setValue(
				PROPERTY_KEY_ENABLE_PROJECT_SPECIFIC_SETTING,
				projectSettingButton.getSelection());

		return super.performOk();
	}

	/** {@inheritDoc} */
	@Override
	protected void performDefaults() {

		projectSettingButton.setSelection(getProjectPreferenceStore()
				.getDefaultBoolean(PROPERTY_KEY_ENABLE_PROJECT_SPECIFIC_SETTING));
		setEnabled(projectSettingButton.getSelection());
		// Fields show the workspace's current values rather than the stored defaults, and
		// super.performDefaults is not called.
		load(Activator.getDefault().getPreferenceStore());
	}

	private class ProjectSettingButtonSelectionAdapter extends SelectionAdapter {
		/** {@inheritDoc} */
		@Override
		public void widgetSelected(final SelectionEvent e) {
			// Toggling only enables or disables the fields; their shown values stay as they are.
			setEnabled(((Button) e.widget).getSelection());
		}
	}

	private class WorkspaceSettingLinkSelectionAdapter extends SelectionAdapter {
		/** {@inheritDoc} */
		@Override
		public void widgetSelected(final SelectionEvent e) {

			final String id = S2JUnit4ExtensionPreferencePage.PREFERENCE_PAGE_ID;
			final PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
					getShell(), id, new String[] { id }, null);
			dialog.open();
			// 未チェックの場合はワークスペースの設定値を読み込み
			if (!projectSettingButton.getSelection()) {
				// Reloads so changes made to the workspace settings in the dialog show here.
				load(Activator.getDefault().getPreferenceStore());
			}
		}
	}
}
