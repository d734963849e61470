package mx.brisarex.json;

/**
 * Root passes this to aResult on the thread that created the Root, and subclasses report parsed
 * data through it.
 */
public interface IResult<T> {
	/**
	 * 读取对象
	 * @param o 对象
	 */
	public void readData(final T o);
}
