/*
 * Reads a whole file as UTF-8 JSON and maps it to the given class with Gson. Any failure becomes
 * an AppException with code 1002, which is rethrown without a checked declaration.
 */
package avalon.selfiecam.json;

import com.google.gson.Gson;

import avalon.selfiecam.error.AppException;

import java.io.File;
import java.io.FileInputStream;

public class JsonFileLoader<T> {

	public T loadFromFile(String filePath, Class<T> clazz) {
		try {
			File file = new File(filePath);
			byte[] buffer = null;
			try {
				FileInputStream stream = new FileInputStream(file);

				// The buffer is sized from the file length and filled by a single read call.
				buffer = new byte[(int) file.length()];
				stream.read(buffer);
				stream.close();
				return new Gson().fromJson(new String(buffer, "UTF-8"), clazz);

			} catch (Exception e) {
				AppException appException = new AppException();
				appException.setErrorMessage(e.getMessage());
				appException.setErrorCode(1002);
				throw appException;
			}

		} catch (Exception e) {
			// The AppException from the inner catch passes through here unchanged.
			throw sneakyThrow(e);
		}

	}

	// Rethrows a checked exception without declaring it on the method
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		throw (E) thrown;
	}
}
