/*
 * Converts between text, raw bytes, gzip and Base64, for data exchange and for local storage. The
 * compress methods gzip a string or a byte array in memory, while compressReturnString only
 * Base64-encodes its input. The deCompress methods expect Base64 text that wraps gzip data. They
 * stack a Base64InputStream under a GZIPInputStream and send the inflated bytes to a file or a
 * string. extrairZip unpacks a ZIP archive into a folder, and all methods are static and share no
 * state.
 */
package com.syvelor;

import android.os.Environment;
import android.util.Base64;
import android.util.Base64InputStream;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import net.sf.jazzlib.GZIPOutputStream;

public class gzip {

    /**
     * Gzips the string's bytes in the platform default charset and returns them as an ISO-8859-1
     * string. That charset maps each byte to one char from 0 to 255, so calling
     * getBytes("ISO-8859-1") on the result gives back the exact gzip bytes.
     */
    public static String compress(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        byte[] in = str.getBytes();
        gz.write(in, 0, in.length);
        // Closing the gzip stream finishes deflation and writes the gzip trailer, so the array
        // read below holds a complete stream.
        gz.close();
        byte[] dados = out.toByteArray();
        out.close();
        return new String(dados, "ISO-8859-1");
    }
    
    /**
     * Same as compress, but returns the gzip bytes directly with no ISO-8859-1 round trip.
     */
    public static byte[] compressReturnByte(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        byte[] in = str.getBytes();
        gz.write(in, 0, in.length);
        gz.close();
        byte[] dados = out.toByteArray();
        out.close();
        return dados;
    }
    /**
     * Base64-encodes the input chunk by chunk rather than compressing it. An empty array yields an
     * empty string.
     */
    public static String compressReturnString(byte[] str) throws IOException {
    	  ByteArrayInputStream bais = new ByteArrayInputStream(str);

    	  // Create a new string buffer with a capacity equal to the
    	  // number of input bytes.
    	  StringBuffer strb = new StringBuffer(str.length);

    	  // Read the input in chunks of buf.length bytes until EOF.
    	  byte []buf = new byte[1023];
    	  while (true) {
    	    // -1 is returned at EOF.
    	    int len = bais.read(buf);
    	    if (len < 0) break;
    	    
    	    strb.append(android.util.Base64.encodeToString(buf, 0, len, 0));
    	  }
    	 bais.close();
    	  return strb .toString();
    	  
    	}
    /**
     * Gzips a byte array, feeding the compressor blocks of up to 100000 bytes. The
     * ByteArrayInputStream returns -1 only at its end, and that ends the loop.
     */
    public static byte[] compressReturnByte(byte[] arquivo) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(arquivo);

        // Create an expandable byte array to hold the compressed data
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Compress the bytes
        GZIPOutputStream gz = new GZIPOutputStream(baos);
        byte[] buf = new byte[100000];
        int len;
        while ((len = bais.read(buf)) >= 0) {
          gz.write(buf, 0, len);
        }
        // close finishes the deflate stream and writes the trailer before baos is read.
        gz.close();
        bais.close();

        // Get the compressed data
        byte[] compressedBytes = baos.toByteArray();
        return compressedBytes;
      }
    /**
     * Decodes Base64 text holding gzip data and writes the inflated content to XML<tipo>.txt under
     * the databases folder built below, replacing any earlier file; it always returns an empty
     * string. The gzip buffer size is arquivo.length, so an empty array throws
     * IllegalArgumentException. Bad gzip headers throw IOException before the file is opened.
     */
    public static String deCompress(byte[] arquivo,String tipo) throws IOException {   
        ByteArrayInputStream in = new ByteArrayInputStream(arquivo);
        android.util.Base64InputStream inb = new android.util.Base64InputStream(in,
                                                       android.util.Base64.DEFAULT);
        GZIPInputStream gz = new GZIPInputStream(inb, arquivo.length);
        String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
        
        FileOutputStream fos = new FileOutputStream(dir + "XML" + tipo + ".txt");
        try {
        // Inputs under 50000 Base64 bytes are read as UTF-8 lines, and each line is written in the
        // default charset with no terminator, so content "a\nb" is stored as "ab". Larger inputs
        // are copied byte for byte with their line breaks kept.
        if (arquivo.length<50000) {
        InputStreamReader reader = new InputStreamReader(gz, "UTF-8");
        BufferedReader buffer_leitor = new BufferedReader(reader);
        String aux;
		while ((aux = buffer_leitor.readLine()) != null) {
			fos.write(aux.getBytes());
		}
		reader.close();
		buffer_leitor.close();
        } else {
        byte[] buffer = new byte[100000];
		int bytesLidos ;
		while ((bytesLidos = gz.read(buffer)) > 0) {
			fos.write(buffer, 0, bytesLidos);
		}
        }
        } finally {
            fos.close();
        }
		gz.close();
		in.close();
		inb.close();
        return "";
    }
    /**
     * Decodes Base64 gzip text into a string read as UTF-8, joining lines with no separator, so
     * every line break in the content is dropped. Closing the BufferedReader closes the streams
     * beneath it.
     */
    public static String deCompressConfig(byte[] arquivo) throws IOException {   
        ByteArrayInputStream in = new ByteArrayInputStream(arquivo);
        android.util.Base64InputStream inb = new android.util.Base64InputStream(in,
                                                       android.util.Base64.DEFAULT);
        GZIPInputStream gz = new GZIPInputStream(inb, arquivo.length);
        InputStreamReader reader = new InputStreamReader(gz, "UTF-8");
        BufferedReader buffer_leitor = new BufferedReader(reader);
        String aux;
        StringBuilder sb = new StringBuilder();
		while ((aux = buffer_leitor.readLine()) != null) {
			sb.append(aux);
		}
		String str = sb.toString();
		buffer_leitor.close();
		return str;
      }
    /**
     * Decodes Base64 gzip text and writes the inflated bytes unchanged to Dir/nomeArq.zip,
     * replacing any existing file. It returns true on success and throws on any read or write
     * error.
     */
    public static boolean deCompressToFile(byte[] arquivo,String Dir,String nomeArq) throws IOException {   
        ByteArrayInputStream in = new ByteArrayInputStream(arquivo);
        android.util.Base64InputStream inb = new android.util.Base64InputStream(in,
                                                       android.util.Base64.DEFAULT);
        GZIPInputStream gz = new GZIPInputStream(inb);


        FileOutputStream fos = new FileOutputStream(Dir + "/" + nomeArq + ".zip");
        try {
        byte[] buffer = new byte[100000];
		int bytesLidos ;
		// GZIPInputStream returns -1 at the end of data and does not return 0 for a non-empty
		// buffer, so the > 0 test stops only at the end.
		while ((bytesLidos = gz.read(buffer)) > 0) {
			fos.write(buffer, 0, bytesLidos);
		}

        } finally {
            fos.close();
        }
		gz.close();
		in.close();
		inb.close();
        return true;
      }
    /**
     * Extrai um arquivo ZIP considerando toda a estrutura de diretórios
     * interna.
     * 
     * Utiliza a mesma estrutura de diretórios do arquivo ZIP original.
     * 
     * @throws ZipException
     *             Erro de compactação ZIP
     * @throws IOException
     *             Erro de leitura dos arquivos ZIP
     */
    public static boolean extrairZip(File arquivoZip, File diretorio) throws ZipException, IOException {
        ZipFile zip = null;
        InputStream is = null;
        OutputStream os = null;
        byte[] buffer = new byte[100000];
        int bytesLidos;
        try {
            // Cria o diretório para onde o arquivo será descompactado
            if (!diretorio.exists()) {
                // The result of mkdirs is not checked here; the test below catches a target that
                // failed to appear or is not a directory.
                diretorio.mkdirs();
            }
            // Checa a validade do diretório de destino
            if (diretorio.exists() == false
                    || diretorio.isDirectory() == false) {
                throw new IOException("Informe um diretório válido");
            }
            // Abra o arquivo ZIP original para leitura
            zip = new ZipFile(arquivoZip, ZipFile.OPEN_READ);
            // The trailing separator makes the prefix test exact. With destino /x/out/, a file
            // /x/out2/a.db does not match, even though /x/out2 starts with /x/out.
            String destino = diretorio.getCanonicalPath() + File.separator;
            // Obtém um enumerador dos arquivos contidos no ZIP
            Enumeration<? extends ZipEntry> entradas = zip.entries();
            while (entradas.hasMoreElements()) {
                // Obtém a entrada para gerar o caminho correto no diretório de destino.
            	ZipEntry entrada = (ZipEntry) entradas.nextElement();
            	// Every entry name gets .db appended, directory entries included, so an entry
            	// "dados" is written as dados.db.
            	File arquivo = new File(diretorio, entrada.getName()+".db");
                // Canonical paths resolve .. and links, so an entry named ../a, which would land
                // outside the target folder, raises ZipException instead of being written.
                if (!arquivo.getCanonicalPath().startsWith(destino)) {
                    throw new ZipException("Entrada fora do diretório de destino: "
                            + entrada.getName());
                }
                if (entrada.isDirectory() == true && arquivo.exists() == false) {
                    // O arquivo é um diretório e ele não existe
                    arquivo.mkdirs();
                    continue;
                }
                if (!arquivo.getParentFile().exists()) {
                    // O diretório raiz do arquivo não existe
                    arquivo.getParentFile().mkdirs();
                }
                // is and os are reused across entries, and each pair is closed in the finally
                // below before the next entry is read.
                try {
                    // Descompacta o arquivo e gera o arquivo de saída
                    is = zip.getInputStream(entrada);
                    os = new FileOutputStream(arquivo);
                    if (is == null) {
                        throw new ZipException("Erro ao ler a entrada do zip: "
                                + entrada.getName());
                    }
                    while ((bytesLidos = is.read(buffer)) > 0) {
                        os.write(buffer, 0, bytesLidos);
                    }
                } finally {
                    // Fecha todos os streams; uma falha ao fechar retorna false
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            // A return inside finally discards any exception thrown while copying,
                            // so a failed close turns that error into a false result.
                            return false;
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Exception e) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } finally {
            // If closing the archive fails, this return in finally replaces the true from the try
            // block and also discards any ZipException or IOException raised there.
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                    return false;
                }
            }
        }
    }

}
