/*
 * Holds the plugin's localized UI strings as public static fields that NLS fills from the messages
 * bundle when the class is first loaded, matching each field name to a key in that bundle.
 */
package dradabex.tddsupport.plugin.extensions.s2junit4.nls;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, resolved against the classpath with locale suffixes by
	 * NLS.
	 */
	private static final String BUNDLE_NAME = "dradabex.tddsupport.plugin.extensions.s2junit4.nls.messages";

	public static String S2JUnit4ExtensionPropertyPage_ProjectSetting_Button;
	public static String S2JUnit4ExtensionPropertyPage_WorkspaceSetting_Link;
	public static String S2JUnit4ExtensionPreferencePage_TestResourceFolder_Label;
	public static String S2JUnit4ExtensionPreferencePage_Browse_Button;
	public static String S2JUnit4ExtensionPreferencePage_XlsOpen_Group;
	public static String S2JUnit4ExtensionPreferencePage_XlsOpen_SysApp_Button;
	public static String S2JUnit4ExtensionPreferencePage_XlsOpen_Eclipse_Button;
	public static String SourceFolderTreeSelectionDialog_Title_Test_Resource;
	public static String SourceFolderTreeSelectionDialog_Message_Test_Resource;
	public static String S2JUnit4ExtensionAction_Class_NotFound;
	public static String S2JUnit4ExtensionAction_Method_NotFound;
	public static String S2JUnit4ExtensionAction_NotTestClass;
	public static String OpenTestDataXlsAction_Question_Create;
	public static String OpenExpectedDataXlsAction_Question_Create;
	public static String OpenTestResourceFolderAction_Question_Create;
	public static String RefreshTestResourceFolderAction_Performed;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is only used through its static fields.
	 */
	private Messages() {
	}

}
