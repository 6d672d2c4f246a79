package core.local.util;

/** data saving and loading interface */
interface DataInterface {
	/** save text data */
	void save(String data);
	
	/** load text data */
	String load();
}
