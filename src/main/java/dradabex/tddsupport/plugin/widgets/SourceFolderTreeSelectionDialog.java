/*
 * Shows a Java project's source folders as a flat, single-choice list in a tree dialog and returns
 * the chosen one as a project-relative path. The nested content provider turns the project given
 * as input into its source package fragment roots, each a top-level leaf, and the validator
 * enables OK only while exactly one of them is selected. getSelectedSourceFolder reads the
 * dialog's first result, so call it only after the dialog closed with OK.
 */
package dradabex.tddsupport.plugin.widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

/**
 * Lets the user choose one of a Java project's source folders.
 */
public class SourceFolderTreeSelectionDialog extends ElementTreeSelectionDialog {

	/**
	 * @param parent
	 *            the parent shell
	 * @param javaProject
	 *            the project whose source folders are listed
	 */
	public SourceFolderTreeSelectionDialog(final Shell parent, final IJavaProject javaProject) {
		super(parent, new JavaElementLabelProvider(), new SourceFolderContentProvider());
		// The project becomes the argument of the content provider's getElements, which casts it
		// to IJavaProject.
		setInput(javaProject);
		setAllowMultiple(false);
		// Only the severity matters, so the message is empty: OK enables the OK button and ERROR,
		// for example with nothing selected, disables it.
		setValidator(selection -> new Status(selection.length == 1 ? IStatus.OK : IStatus.ERROR,
				PlatformUI.PLUGIN_ID, "")); //$NON-NLS-1$
	}

	/**
	 * @return the chosen source folder's project-relative path, e.g. <code>src/test/resources</code>
	 */
	public String getSelectedSourceFolder() {
		return ((IPackageFragmentRoot) getFirstResult()).getResource().getProjectRelativePath().toString();
	}

	private static class SourceFolderContentProvider implements ITreeContentProvider {

		/** {@inheritDoc} */
		@Override
		public Object[] getElements(final Object inputElement) {
			final List<IPackageFragmentRoot> sourceFolders = new ArrayList<IPackageFragmentRoot>();
			try {
				for (IPackageFragmentRoot root : ((IJavaProject) inputElement).getPackageFragmentRoots()) {
					// Library and other non-source roots are skipped.
					if (root.getKind() == IPackageFragmentRoot.K_SOURCE) {
						sourceFolders.add(root);
					}
				}
			} catch (JavaModelException e) {
				// If the roots cannot be read, the error is logged and the dialog lists whatever
				// was collected before the failure, possibly nothing.
				Platform.getLog(SourceFolderTreeSelectionDialog.class).log(e.getStatus());
			}
			return sourceFolders.toArray();
		}

		/** {@inheritDoc} */
		@Override
		public Object[] getChildren(final Object parentElement) {
			// Source folders are leaves; their subfolders are not browsed.
			return new Object[0];
		}

		/** {@inheritDoc} */
		@Override
		public Object getParent(final Object element) {
			return null;
		}

		/** {@inheritDoc} */
		@Override
		public boolean hasChildren(final Object element) {
			return false;
		}
	}
}
