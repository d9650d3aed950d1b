package dradabex.tddsupport.plugin.extensions.s2junit4.action;

import dradabex.tddsupport.plugin.extensions.s2junit4.nls.Messages;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.osgi.util.NLS;

/**
 * Refreshes the test class's folder under the test resource folder from the file system, so that
 * files written by Excel or another program appear in the workspace.
 */
public class RefreshTestResourceFolderAction extends S2JUnit4ExtensionAction {

	/** {@inheritDoc} */
	@Override
	protected void run(final IType type, final IMethod method) throws Exception {
		final IFolder folder = getTestResourceFolder(type);
		folder.refreshLocal(IResource.DEPTH_INFINITE, null);
		showInformation(NLS.bind(Messages.RefreshTestResourceFolderAction_Performed, folder.getFullPath()));
	}
}
