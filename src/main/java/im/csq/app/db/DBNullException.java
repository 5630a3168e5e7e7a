package im.csq.app.db;

/**
 * 写入数据库的记录缺少必填数据时抛出
 */
public class DBNullException extends Exception {
	private static final long serialVersionUID = 1L;

	public DBNullException(String message) {
		super(message);
	}
}
