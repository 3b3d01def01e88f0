package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.util.ObjectDumper;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 전체 Response 최상위 Class
 *
 */
public class BaseRes extends AClassTag implements Serializable {
    /**
     * Map 형태의 전체 데이터를 저장함
     */
    protected HashMap<String, Object> m_hmRes;


  /* ---------------------------------------------
                          Logic
   --------------------------------------------- */

    /**
     * Array 형태의 값을 String 형태로 변환
     *
     * @param listData Array 형태의 데이터
     * @return String 형태의 데이터
     */
    private String arrayToString(ArrayList<HashMap<String, Object>> listData) {
        // Element maps are joined with no separator between them, and the whole run is wrapped in
        // one pair of braces, e.g. {{a:1}{b:2}}.
        StringBuilder out = new StringBuilder();
        out.append("{");
        for (HashMap<String, Object> data : listData) {
            out.append(mapToString(data));
        }
        out.append("}");
        return out.toString();
    }

    /**
     * Map 데이터를 String 형태로 변환
     *
     * @param hmData Map 형태의 데이터
     * @return String 형태의 데이터
     */
    private String mapToString(HashMap<String, Object> hmData) {
        // A null map renders as "", not as "{}".
        if (hmData != null) {
            StringBuilder out = new StringBuilder();
            out.append("{");
            Set<String> keySet = hmData.keySet();
            for (String key : keySet) {
                Object obj = hmData.get(key);
                // Nested lists and maps recurse, so output depth follows the data. Only String
                // values are quoted.
                if(obj instanceof ArrayList) {
                    out.append(key + ":");
                    ArrayList<HashMap<String, Object>> childData = (ArrayList<HashMap<String, Object>>) obj;
                    out.append(arrayToString(childData));
                }
                else if(obj instanceof HashMap) {
                    out.append(key + ":");
                    HashMap<String, Object> childData = (HashMap<String, Object>) obj;
                    out.append(mapToString(childData));
                }
                else if (obj instanceof String) {
                    out.append(key + ":" + "\"" + obj + "\"");
                }
                else
                    out.append(key + ":" + obj);
                out.append(", ");
            }
            // Cuts the trailing ", " after the last entry. It runs only when there was a key, so
            // an empty map gives "{}".
            if(keySet.size() > 0)
                out.delete(out.lastIndexOf(","), out.length());
            out.append("}");
            return out.toString();
        }
        return "";
    }

    /**
     * 상속받은 최상위 클래스에서 변수명이 같은 데이터를 넣어주고
     * 그 안에 데이터형이 ArrayList 일때는 List를 뽑아와 Loof를 돌려서 한건씩 넣어줌
     *
     * @param base 상속받은 최상위 클래스
     * @param hmData Map 형태의 데이터
     * @return 값이 있는 상속클래스 데이터
     */
    public static AClassTag parse(AClassTag base, HashMap<String, Object> hmData) {
        if (hmData != null) {
            // getFields returns public fields only, inherited ones included. The protected m_hmRes
            // is never touched here.
            Field[] myFields = base.getClass().getFields();
            for (Field tf : myFields) {
                // Any exception skips only the current field, which keeps its prior value. The
                // loop goes on with the next field.
                try {
                    // Final fields such as static constants are skipped, since set would fail on
                    // them.
                    if (!Modifier.isFinal(tf.getModifiers())) {
                        if (tf.getType() == String.class) {
                            tf.set(base, hmData.get(tf.getName()));
                        }
                        else if (tf.getType() == Integer.class || tf.getType() == int.class) {
                            // For int fields, null or "" become 0. Any other value must be a
                            // numeric String, or the field is left unchanged.
                            if (hmData.get(tf.getName()) != null && !((String)hmData.get(tf.getName())).equals(""))
                                tf.set(base, Integer.parseInt((String)hmData.get(tf.getName())));
                            else
                                tf.set(base, 0);
                        }
                        else if (tf.getType() == Long.class || tf.getType() == long.class) {
                            // Long and Float have no null guard, so a missing key throws and the
                            // field keeps its default. Boolean.parseBoolean(null) gives false.
                            tf.set(base, Long.parseLong((String) hmData.get(tf.getName())));
                        }
                        else if (tf.getType() == Boolean.class || tf.getType() == boolean.class) {
                            tf.set(base, Boolean.parseBoolean((String) hmData.get(tf.getName())));
                        }
                        else if (tf.getType() == Float.class || tf.getType() == float.class) {
                            tf.set(base, Float.parseFloat((String) hmData.get(tf.getName())));
                        }
                        else if (tf.getType() == ArrayList.class) {
                            // The element type comes from the field's generic declaration and
                            // needs a public no-arg constructor. The instance o serves only to
                            // read its tag.
                            ParameterizedType pt = (ParameterizedType)tf.getGenericType();
                            Class<?> clazz = (Class<?>)pt.getActualTypeArguments()[0];
                            Object o = clazz.newInstance();

                            if (o instanceof AClassTag) {
                                // The list is found under the element class's tag in the current
                                // map, not under the field name.
                                ArrayList<HashMap> listData = (ArrayList<HashMap>) getHashObj(hmData, (AClassTag) o);
                                ArrayList<AClassTag> listClass = new ArrayList<>();
                                if (listData != null) {
                                    for (HashMap data : listData) {
                                        // Each element map gets a fresh instance, so list entries
                                        // never share state.
                                        listClass.add(parse((AClassTag) clazz.newInstance(), data));
                                    }
                                    tf.set(base, listClass);
                                }
                                else
                                    tf.set(base, listClass); //결과값 중에 해당 항목이 없는 경우 빈 값을 넣어줘서 java.lang.NullPointerException 오류 방지
                            }
                        }
                        else {
                            // Other field types are instantiated. Only AClassTag types are filled,
                            // from the sub-map under their own tag. If no sub-map is found, the
                            // field gets an empty instance.
                            Object o = tf.getType().newInstance();

                            if (o instanceof AClassTag) {
                                tf.set(base, parse((AClassTag) o, (HashMap<String, Object>) getHashObj(hmData, (AClassTag) o)));
                            }
                        }
                    }
                }
                catch (Exception e) {}
            }
        }
        // Returns the same object that was passed in, now filled.
        return base;
    }

    /**
     * Top-level entry. The map under clazz's tag is picked from baseRes's whole map and then
     * parsed.
     */
    @SuppressWarnings("unchecked")
    public static <T extends AClassTag> T parse(Class<T> clazz, BaseRes baseRes) {
        AClassTag base = null;
        try {
            base = clazz.newInstance();
            base = parse(base, (HashMap<String, Object>) getHashObj(baseRes.m_hmRes, base));

            // Copies the whole map to the result so getResult, getMessage and getString keep
            // working on it.
            if(base instanceof BaseRes)
                ((BaseRes) base).m_hmRes = baseRes.m_hmRes;
        }
        catch (Exception e) {
            Logger2.logError(e);
        }

        return (T) base;
    }

    /**
     * 중첩 데이터일경우 가장 하위단계 Tag값으로 셋팅한 데이터를 가져옴
     *
     * @param hmData Map 형태의 데이터
     * @param base 상속받은 최상위 클래스
     * @return 값이 있는 HashMap, ArrayList, null
     */
    public static Object getHashObj(HashMap<String, Object> hmData, AClassTag base) {
        // The tag may be one String or a list of candidate tags, and the first candidate with a
        // non-null value wins. Any other tag type gives null.
        Object obj = base.getTag();
        if(obj instanceof String)
            return hmData.get(obj);
        else if(obj instanceof ArrayList) {
            for(String tag : (ArrayList<String>)obj) {
                if (hmData.get(tag) != null)
                    return hmData.get(tag);
            }
        }
        return null;
    }

  /* ---------------------------------------------
                      Getter/Setter
   --------------------------------------------- */

    /**
     * 성공여부 return
     *
     * @return true 일경우 성공
     */
    public boolean isSuccess() {
        // Both 0 and 200 count as success. getResult throws if "result" is missing or not numeric.
        return getResult() == 0 || getResult() == 200;
    }

    /**
     * 결과값 return
     *
     * @return result 값
     */
    public int getResult() {
        return getInt("result");
    }

    /**
     * 결과 메세지 return
     *
     * @return 결과 메세지
     */
    public String getMessage() {
        String msg = getString("msg");
        // Falls back to "resultMsg" when "msg" is absent.
        if(msg == null)
            msg = getString("resultMsg");
        return msg;
    }

    /**
     * set 결과값값
     *
     * @param _result result 값
     */
    public void setResult(int _result) {
        setValue("result", _result);
    }

    /**
     * Map 형태의 전체 데이터 set
     *
     * @param hmRes map형태의 데이터
     */
    public void setHashMap(HashMap<String, Object> hmRes) {
        m_hmRes = hmRes;
    }

    /**
     * Data Tag 이름 return
     *
     * @return data Tag 이름
     */
    @Override
    public String getTag() {
        return "data";
    }

    /**
     * data map 형태의 데이터 return
     *
     * @return data Tag에 담겨있는 map 형태의 데이터
     */
    public HashMap<String, Object> getData() {
        return (HashMap<String, Object>)m_hmRes.get("data");
    }

    /**
     * String 형태의 데이터 return
     *
     * @param key tag값
     * @return key값에 해당하는 데이터값
     */
    public String getString(String key) {
        return (String) m_hmRes.get(key);
    }

    /**
     * 실수형이 포함된 String 형태의 데이터 return
     *
     * @param key tag값
     * @return key값에 해당하는 데이터값
     */
    public float getFloat(String key) {
        return Float.parseFloat((String) m_hmRes.get(key));
    }

    /**
     * 정수형이 포함된 String 형태의 데이터 return
     *
     * @param key tag값
     * @return key값에 해당하는 데이터값
     */
    public int getInt(String key) {
        return Integer.parseInt((String) m_hmRes.get(key));
    }

    /**
     * boolean 형태의 데이터 return
     *
     * @param key tag값
     * @return key값에 해당하는 데이터값
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean((String) m_hmRes.get(key));
    }

    /**
     * ArrayList 형태의 데이터 return
     *
     * @param key tag값
     * @return key값에 해당하는 데이터값
     */
    public ArrayList<HashMap<String, Object>> getArray(String key) {
        if(m_hmRes.get(key) instanceof ArrayList)
            return (ArrayList<HashMap<String, Object>>)m_hmRes.get(key);
        else
            return null;
    }

    /**
     * 특정 키값에 String 형태의 값을 셋팅
     *
     * @param key 셋팅 할 키값
     * @param obj 셋팅 할 데이터
     */
    public void setValue(String key, Object obj) {
        if(m_hmRes == null)
            m_hmRes = new HashMap<>();

        // Stored as a String so getInt, getFloat and getBoolean can parse it back, e.g.
        // setResult(200) stores "200".
        m_hmRes.put(key, String.valueOf(obj));
    }

    public <T extends AClassTag> T parse(Class<T> clazz) {
        return parse(clazz, this);
    }


  /* ---------------------------------------------
                      Override
   --------------------------------------------- */

    @Override
    public String toString() {
        String dumpObject = ObjectDumper.dumpObject(this);
        // The map dump is used only when ObjectDumper returns null.
        return dumpObject == null ? mapToString(m_hmRes) : dumpObject;
    }
}
