/*
 * Expands each $sys_list{{...}} block in a text into a table. The table starts with a header line
 * built from the placeholder names, followed by one copy of the block body per map, with each
 * ${key} filled from that map. main builds two sample maps and prints the expanded sample text.
 */
package cc.mirifen.baseservice.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class test {

    public static void main(String[] args) throws NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, InvalidParameterSpecException, InvalidKeyException {
        // The Java literal holds a backslash followed by n, not a newline, so the block body is
        // |${field1}|${field2}|${field3}|\n as typed.
        String content = "389$sys_list{{|${field1}|${field2}|${field3}|\\n}}dfsajfkda";


        List<Map<String, Object>> lst = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("field1", "value1||11");
        map.put("field2", "value2||12");
        map.put("field3", "value3");
        map.put("field4", "value4");
        map.put("field5", "value5");
        lst.add(map);
        map = new HashMap<>();
        map.put("field1", "value11");
        map.put("field2", "value22");
        map.put("field3", "value33");
        map.put("field4", "value44");
        map.put("field5", "value55");
        lst.add(map);

        System.out.println(getListParams(lst,content));
    }

    private static String getListParams(List<Map<String, Object>> lst, String content) {
        List<String> list = new ArrayList<>();
        if(content.contains("$sys_list{{")){
            // The lazy match stops at the first }}, so the single } closing ${field1} does not end
            // the block; group 1 is the body between the double braces.
            String regex = "\\$sys_list\\{\\{(.*?)\\}}";
            Pattern pattern = Pattern.compile(regex); //正则
            Matcher matcher = pattern.matcher(content);
            StringBuilder sb = null;

            while (matcher.find()){
                sb = new StringBuilder();
                String group0 = matcher.group(0); //匹配的字符串
                String group = matcher.group(1);//取出第一个括号的字符串
                // An empty list leaves only the header line in place of the block.
                for(Map<String,Object> map:lst){
                    String s=group;
                    for(String key:map.keySet()){
                        String value=map.get(key).toString();
                        // Each | in a value becomes \|, so value1||11 is written as value1\|\|11;
                        // a null value throws NullPointerException here.
                        s=s.replace("${"+key+"}",value.replace("|","\\|"));
                    }
                    sb.append(s);
                }
                // The header strips ${ and } from the body, giving |field1|field2|field3| plus a
                // real newline; the rows keep the backslash-n sequence as typed.
                sb.insert(0,group.replace("${","").replace("}","").replace("\\n","\n"));
                // replace swaps every copy of this exact block text, while the matcher keeps
                // scanning the original string, so later blocks are still found.
                content =  content.replace(group0,sb.toString());
            }
        }

        return content;
    }

}
