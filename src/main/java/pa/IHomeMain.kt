package pa

/**
 * Marks the home screen (the activity holding the main tabs, among them the workbench).
 */
interface IHomeMain
