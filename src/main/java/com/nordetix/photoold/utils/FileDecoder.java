/*
 * Reverses a byte encoding on shader text and thumbnail images for the filter library's
 * ShaderDecoder interface. Every path reads the data in 1024-byte blocks, lowers each byte by one,
 * and leaves the last keyLen bytes undecoded. decode first copies its stream to a temporary file,
 * while decodeFile and decodeBitmap read a path directly. The three public overrides catch any
 * exception and return null, and decodeBitmap also scales the image down by a sample size computed
 * from a 500-pixel limit.
 */
package com.nordetix.photoold.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordetix.filter.opengl.filter.ShaderDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @description 解码shader零时文件类
 * */
public class FileDecoder implements ShaderDecoder
{

	/**
	 * Only the length of this string is used, as the number of trailing bytes each decoder skips.
	 */
	private final String key = "SECRET_KEY_PLACEHOLDER_0000";// 加密密钥

	/**
	 * Synchronized because every call rewrites the same shader.temp file in the app's files
	 * directory, and overlapping calls on one instance would otherwise read each other's data.
	 */
	@Override
	public synchronized String decode(Context context, InputStream is)
	{
		String decode = null;
		try
		{
			decode = decrypt(context, is, key.length());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return decode;
	}

	@Override
	public String decodeFile(Context context, String filePath)
	{
		String decode = null;
		try
		{
			decode = decryptFile(context, filePath, key.length());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return decode;
	}

	@Override
	public synchronized Bitmap decodeBitmap(Context context, String filePath)
	{
		Bitmap decode = null;
		try
		{
			decode = decryptBitmap(context, filePath, key.length());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return decode;
	}

	/**
	 * key解码，file文件用
	 * 
	 * @param context
	 * @param is
	 * @param keyLen
	 *            密钥长度
	 * @return
	 * @throws Exception
	 */
	public String decrypt(Context context, InputStream is, int keyLen)
			throws Exception
	{

		File tmp = createTempFile(context, is);

		// 密钥解码
		InputStream isDecode = new FileInputStream(tmp);
		// 缓存，读出文件内容暂存
		ByteArrayOutputStream cache = new ByteArrayOutputStream();
		int bCacheLen = 1024;
		byte[] bCache = new byte[bCacheLen];

		// 缓存，用来解密用
		int bAppLen = 1024;
		byte[] bApp = new byte[bAppLen];
		int nCount = 1;// 循环次数
		byte bMax = (byte) 0xFF;

		// Example: a 2100-byte file with keyLen 100 leaves nLast 2000, so nTimes is 1 and nT is
		// 976. That gives two passes, the second keeps only 976 bytes, and the final 100 bytes are
		// never decoded.
		long nLast = tmp.length() - keyLen;
		int nT = (int) (nLast % bCacheLen);
		int nTimes = (int) (nLast >> 10);// 加密过的文件次数
		if (nT == 0)
		{
			nCount = nTimes;
		} else
		{
			nCount = nTimes + 1;// 循环次数，取整并加1,
		}

		while (nCount > 0)
		{
			int nLen = isDecode.read(bCache);// 读取长度
			if (nLen <= 0)
			{
				break;// 文件结尾
			}
			// The length is cut to nT only on the last pass with a partial block, which keeps the
			// key-length tail out of the output.
			if (nT != 0 && nCount == 1)
			{
				nLen = nT;
			}
			// 解密
			for (int i = 0; i < nLen; i++)
			{
				// Each byte is lowered by one, with 0 wrapping to 0xFF; for example, 0x42 becomes
				// 0x41.
				byte b = bCache[i];
				if (b == 0)
				{
					b = bMax;
				} else
				{
					b--;
				}
				bApp[i] = b;
			}

			cache.write(bApp, 0, nLen);// 写到缓存
			nCount--;
		}
		cache.close();
		isDecode.close();

		// The bytes are turned into a String with the platform default charset.
		return new String(cache.toByteArray());
	}

	/**
	 * 解密，key解码，file文件用
	 * 
	 * @param context
	 * @param filePath
	 * @param keyLen
	 * @return
	 * @throws Exception
	 */
	public String decryptFile(Context context, String filePath, int keyLen)
			throws Exception
	{
		File tmp = new File(filePath);
		if (tmp.exists())
		{
			// 密钥解码
			InputStream isDecode = new FileInputStream(tmp);
			// 缓存，读出文件内容暂存
			ByteArrayOutputStream cache = new ByteArrayOutputStream();
			int bCacheLen = 1024;
			byte[] bCache = new byte[bCacheLen];

			// 缓存，用来解密用
			int bAppLen = 1024;
			byte[] bApp = new byte[bAppLen];
			int nCount = 1;// 循环次数
			byte bMax = (byte) 0xFF;

			long nLast = tmp.length() - keyLen;
			int nT = (int) (nLast % bCacheLen);
			int nTimes = (int) (nLast >> 10);// /加密过的文件次数
			if (nT == 0)
			{
				nCount = nTimes;
			} else
			{
				nCount = nTimes + 1;// 循环次数，取整并加1,
			}

			while (nCount > 0)
			{
				int nLen = isDecode.read(bCache);// 读取长度
				if (nLen <= 0)
				{
					break;// 文件结尾
				}
				if (nT != 0 && nCount == 1)
				{
					nLen = nT;
				}
				// 解密
				for (int i = 0; i < nLen; i++)
				{
					byte b = bCache[i];
					if (b == 0)
					{
						b = bMax;
					} else
					{
						b--;
					}
					bApp[i] = b;
				}
				cache.write(bApp, 0, nLen);// 写到缓存
				nCount--;
			}
			cache.close();
			isDecode.close();

			return new String(cache.toByteArray());
		} else
		{
			// A missing file yields an empty string here, whereas decryptBitmap returns null.
			return "";
		}
	}

	/**
	 * shader缩略图解码
	 * 
	 * @param context
	 * @param filePath
	 * @param keyLen
	 * @return
	 * @throws Exception
	 */
	public Bitmap decryptBitmap(Context context, String filePath, int keyLen)
			throws Exception
	{
		File tmp = new File(filePath);
		if (tmp.exists())
		{
			// 密钥解码
			InputStream isDecode = new FileInputStream(tmp);

			BitmapFactory.Options options = new BitmapFactory.Options();

			int maxLenth = 500;

			ByteArrayOutputStream cache = new ByteArrayOutputStream();
			int bCacheLen = 1024;
			byte[] bCache = new byte[bCacheLen];

			int bAppLen = 1024;
			byte[] bApp = new byte[bAppLen];
			int nCount = 1;// 循环次数
			byte bMax = (byte) 0xFF;

			long nLast = tmp.length() - keyLen;
			int nT = (int) (nLast % bCacheLen);
			int nTimes = (int) (nLast >> 10);// /加密过的文件次数
			if (nT == 0)
			{
				nCount = nTimes;
			} else
			{
				nCount = nTimes + 1;// 循环次数，取整并加1,
			}

			while (nCount > 0)
			{
				int nLen = isDecode.read(bCache);// 读取长度
				if (nLen <= 0)
				{
					break;// 文件结尾
				}
				if (nT != 0 && nCount == 1)
				{
					nLen = nT;
				}

				// 解密
				for (int i = 0; i < nLen; i++)
				{
					byte b = bCache[i];
					if (b == 0)
					{
						b = bMax;
					} else
					{
						b--;
					}
					bApp[i] = b;
				}

				cache.write(bApp, 0, nLen);// 写到缓存

				nCount--;
			}

			cache.close();
			isDecode.close();
			byte[] data = cache.toByteArray();
			// The bounds pass reads the decoded bytes; its inSampleSize shrinks the bitmap.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);

			// Relies on outWidth and outHeight, which the bounds pass above filled in without
			// allocating pixels.
			options.inSampleSize = getSampleSize(options, maxLenth);

			// Must be cleared, or the second decodeByteArray would again return null instead of a
			// bitmap.
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} else
		{
			return null;
		}
	}

	/**
	 * 将数据保存为临时文件
	 * 
	 * @param context
	 * @param is
	 * @return
	 * @throws IOException
	 */
	private File createTempFile(Context context, InputStream is)
			throws IOException
	{
		File dir = context.getFilesDir();
		// Uses a fixed name, and any earlier copy is deleted first, so each call replaces the
		// previous temp data. The whole stream is copied and then closed, so callers cannot reuse
		// it.
		File tempFile = new File(dir, "shader.temp");

		if (tempFile.exists())
		{
			tempFile.delete();
		}

		tempFile.createNewFile();

		FileOutputStream fos = new FileOutputStream(tempFile);

		byte buffer[] = new byte[1024];

		while (true)
		{
			int size = is.read(buffer);
			if (size == -1)
			{
				break;
			}
			fos.write(buffer, 0, size);
			fos.flush();
		}

		fos.close();

		is.close();

		return tempFile;
	}

	/**
	 * 从Options获取SampleSize的大小
	 * 
	 * @param options
	 * @param maxLength
	 * @return
	 */
	private static int getSampleSize(BitmapFactory.Options options, int maxLength)
	{
		int nSampleSize = 1;

		int w = options.outWidth;
		int h = options.outHeight;

		// Example: 1200x800 with maxLength 500 gives ceil(2.4)=3 and ceil(1.6)=2. The larger value,
		// 3, is used so both sides fit within about maxLength.
		if (h > maxLength || w > maxLength)
		{
			int hT = (int) Math.ceil((float) h / maxLength);
			int wT = (int) Math.ceil((float) w / maxLength);

			nSampleSize = hT < wT ? wT : hT;

			if (nSampleSize < 1)
			{
				nSampleSize = 1;
			}
		}

		return nSampleSize;
	}
}
