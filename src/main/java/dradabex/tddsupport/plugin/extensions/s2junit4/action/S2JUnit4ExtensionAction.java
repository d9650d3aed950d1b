package dradabex.tddsupport.plugin.extensions.s2junit4.action;

import dradabex.tddsupport.plugin.extensions.s2junit4.Activator;
import dradabex.tddsupport.plugin.extensions.s2junit4.nls.Messages;
import dradabex.tddsupport.plugin.extensions.s2junit4.preferences.S2JUnit4ExtensionPreferencePage;
import dradabex.tddsupport.plugin.extensions.s2junit4.properties.S2JUnit4ExtensionPropertyPage;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Base of the Java editor's context menu actions: finds the class and the method at the cursor
 * and hands them to {@link #run(IType, IMethod)}.
 */
public abstract class S2JUnit4ExtensionAction implements IEditorActionDelegate {

	private IEditorPart editor;
	private IAction action;

	/** {@inheritDoc} */
	@Override
	public void setActiveEditor(final IAction action, final IEditorPart targetEditor) {
		editor = targetEditor;
	}

	/** {@inheritDoc} */
	@Override
	public void selectionChanged(final IAction action, final ISelection selection) {
	}

	/** {@inheritDoc} */
	@Override
	public void run(final IAction action) {
		this.action = action;
		try {
			ITextSelection selection = (ITextSelection) editor.getSite().getSelectionProvider().getSelection();
			IJavaElement element = JavaUI.getWorkingCopyManager().getWorkingCopy(editor.getEditorInput())
					.getElementAt(selection.getOffset());
			IType type = element == null ? null : (IType) element.getAncestor(IJavaElement.TYPE);
			if (type == null) {
				showError(Messages.S2JUnit4ExtensionAction_Class_NotFound);
				return;
			}
			run(type, (IMethod) element.getAncestor(IJavaElement.METHOD));
		} catch (Exception e) {
			showError(e.toString());
		}
	}

	/**
	 * Runs the action on the class and the method at the cursor.
	 * 
	 * @param type
	 *            the class at the cursor
	 * @param method
	 *            the method at the cursor, or null
	 * @throws Exception
	 *             shown to the user in an error dialog
	 */
	protected abstract void run(IType type, IMethod method) throws Exception;

	/**
	 * Returns the project's settings when it enables them, else the workspace settings.
	 */
	protected IPreferenceStore getPreferenceStore(final IProject project) {
		IPreferenceStore store = new ScopedPreferenceStore(new ProjectScope(project), Activator.getDefault()
				.getPluginId());
		if (store.getBoolean(S2JUnit4ExtensionPropertyPage.PROPERTY_KEY_ENABLE_PROJECT_SPECIFIC_SETTING)) {
			return store;
		}
		return Activator.getDefault().getPreferenceStore();
	}

	/**
	 * Returns the folder of the type's package under the test resource folder.
	 */
	protected IFolder getTestResourceFolder(final IType type) {
		IProject project = type.getJavaProject().getProject();
		String folder = getPreferenceStore(project).getString(
				S2JUnit4ExtensionPreferencePage.PREFERENCE_KEY_TEST_RESOURCE_FOLDER);
		return project.getFolder(new Path(folder).append(type.getPackageFragment().getElementName()
				.replace('.', '/')));
	}

	/**
	 * Creates the folder and its missing parents.
	 */
	protected void createFolder(final IContainer container) throws CoreException {
		if (!container.exists()) {
			createFolder(container.getParent());
			((IFolder) container).create(false, true, null);
		}
	}

	protected Shell getShell() {
		return editor.getSite().getShell();
	}

	protected void showError(final String message) {
		MessageDialog.openError(getShell(), action.getText(), message);
	}

	protected boolean askQuestion(final String message) {
		return MessageDialog.openQuestion(getShell(), action.getText(), message);
	}

	protected void showInformation(final String message) {
		MessageDialog.openInformation(getShell(), action.getText(), message);
	}
}
