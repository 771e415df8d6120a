/*
 * Reads and writes CSV files with Apache Commons CSV, using the GBK charset by default in both
 * directions. All read overloads funnel into readRecords, which picks a format from the given
 * column names, an explicit format or a plain comma format. readRecords then returns every record
 * at once. getEntityBean builds on read to turn rows into EntityBean maps keyed by the first
 * record. Any exception ends in false from write or null from the read methods.
 */
package com.quarador.android;

import android.text.TextUtils;

import com.quarador.LEAP.Base.Objects.EntityBean;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class LCsvHelper {
    private static LCsvHelper instance;

    /**
     * Synchronized so that concurrent first calls share one instance; the class holds no other
     * state.
     */
    public synchronized static LCsvHelper getInstance() {
        if (instance == null) {
            instance = new LCsvHelper();
        }

        return instance;
    }

    /**
     * 写 CSV 文件
     *
     * @param columns  表头，为null时不写表头
     * @param contents
     * @param path
     * @return 写入成功时为 true；路径为空或写入失败时为 false
     */
    public boolean write(String[] columns, List<String[]> contents, String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                CSVFormat format = CSVFormat.DEFAULT;
                if (format != null) {
                    // 与读取的默认字符集一致（GBK）
                    Writer fw = new OutputStreamWriter(new FileOutputStream(path), Charset.forName("GBK"));
                    // Records use the default format: comma separated with CRLF line ends, quoting
                    // fields only where needed.
                    CSVPrinter csvp = new CSVPrinter(fw, format);
                    if (columns != null) {
                        csvp.printRecord(columns);
                    }

                    if (contents != null) {
                        for (String[] content : contents) {
                            csvp.printRecord(content);
                        }
                    }
                    // flush the written records to the file
                    csvp.close();
                    // Reached only after close has flushed and closed the writer; an exception
                    // while opening, printing or closing skips this and yields false.
                    return true;
                }
            }
        } catch (Exception ex) {

        } finally {

        }
        return false;
    }

    /**
     * 读文件
     *
     * @param path
     * @return
     */
    public List<CSVRecord> read(String path) {
        return readRecords(path, null, null, null);
    }

    /**
     * 读取文件
     *
     * @param path
     * @param columns
     * @return
     */
    public List<CSVRecord> read(String path, String[] columns) {
        return readRecords(path, columns, null, null);
    }

    /**
     * @param path
     * @param format
     * @return
     */
    public List<CSVRecord> read(String path, CSVFormat format) {
        return readRecords(path, null, format, null);
    }

    /**
     * @param path
     * @param columns
     * @param charset
     * @return
     */
    public List<CSVRecord> read(String path, String[] columns, Charset charset) {
        return readRecords(path, columns, null, charset);
    }

    /**
     * @param path
     * @param format
     * @param charset
     * @return
     */
    public List<CSVRecord> read(String path, CSVFormat format, Charset charset) {
        return readRecords(path, null, format, charset);
    }

    /**
     * @param path
     * @param columns
     * @param format
     * @param charset
     * @return
     */
    private List<CSVRecord> readRecords(String path, String[] columns, CSVFormat format, Charset charset) {
        try {
            if (!TextUtils.isEmpty(path)) {
                if (columns != null) {
                    // Column names replace any format passed in; with explicit names the file's
                    // first line is returned as an ordinary record, not skipped.
                    format = CSVFormat.DEFAULT.withHeader(columns);
                }

                if (format == null) {
                    // With neither columns nor format, a bare comma-delimited format is used,
                    // which unlike DEFAULT has no quote character.
                    format = CSVFormat.newFormat(',');
                }

                if (format != null) {
                    if (charset == null) {
                        // GBK is the default so files produced by write read back with the same
                        // encoding.
                        charset = Charset.forName("GBK");
                    }

                    CSVParser c = CSVParser.parse(new File(path), charset, format);
                    if (c != null) {
                        // Loads all records into memory before closing the parser, so a large file
                        // is held whole.
                        List<CSVRecord> rec = c.getRecords();
                        c.close();

                        return rec;
                    }
                }
            }
        } catch (Exception ex) {

        } finally {

        }
        return null;
    }

    public List<EntityBean> getEntityBean(String path, String[] columns) {
        try {
            // Passing columns only sets the parse format; each bean's keys come from the first
            // record, not from columns.
            List<CSVRecord> records = read(path, columns);
            List<EntityBean> data = null;

            if (records != null) {
                // An empty file gives an empty list, so get(0) throws and the method returns null.
                CSVRecord header = records.get(0);
                if (header != null) {
                    // 这里是一个矩阵，行数和列数相对应。
                    for (int i = 1; i < records.size(); i++) {
                        EntityBean bean = new EntityBean();
                        // FIXME: 确定bean对象的成员命名
                        for (int j = 0; j < header.size(); j++) {
                            // A row shorter than the key row makes get(j) throw and the whole
                            // result becomes null; extra fields in a longer row are dropped.
                            bean.put(header.get(j),
                                    records.get(i).get(j)
                            );
                        }
                        if (data == null) {
                            data = new ArrayList<EntityBean>();
                        }
                        // 其实data这个对象貌似要初始化一次，除非以后出现其它的情况
                        data.add(bean);
                    }
                }
            }

            // Null rather than an empty list when the file holds only the key row.
            return data;
        } catch (Exception ex) {

        } finally {

        }
        return null;
    }
}
