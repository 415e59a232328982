package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import com.galvonex.domain.WaterMarkInfo;
import com.galvonex.ui.activity.FallbackWaterMarkTypeToken;
import com.galvonex.ui.activity.GsonWaterMarkTypeToken;
import com.galvonex.ui.activity.LegacyWaterMarkTypeToken;
import com.galvonex.ui.activity.Test5WaterMarkTokenA;
import com.galvonex.ui.activity.Test5WaterMarkTokenE;
import com.galvonex.ui.activity.WaterMarkInfoType;
import com.galvonex.ui.activity.WaterMarkInfoTypeToken;
import com.galvonex.ui.model.CompanyItemComparator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.intsig.sdk.ContactInfo;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.config.ShareFileConfig;
import com.melvenix.android.domain.KdFileInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidext.StringExtKtKt;
import kotlin.jvm.internal.Reflection;
import kotlinreflect.JvmClassMappingKtKt;

/**
 * Plain JVM jobs of the ui group: card item ordering, primitive class boxing, Gson type tokens.
 */
public class UiModelsTest {

    @Test
    public void companyItemsWithCompanyComeFirst() {
        ContactInfo.ContactItem blank = new ContactInfo.CompanyItem(" ");
        ContactInfo.ContactItem named = new ContactInfo.CompanyItem("Acme");
        ContactInfo.ContactItem phone = new ContactInfo.ContactItem(2);
        List<ContactInfo.ContactItem> items = new ArrayList<>(Arrays.asList(blank, named));
        CompanyItemComparator comparator = new CompanyItemComparator();
        assertEquals(-1, comparator.compare(named, blank));
        assertEquals(1, comparator.compare(blank, named));
        assertEquals(0, comparator.compare(phone, named));
        Collections.sort(items, comparator);
        assertSame(named, items.get(0));
    }

    @Test
    public void javaObjectTypeBoxesPrimitivesOnly() {
        assertSame(Integer.class, JvmClassMappingKtKt.getJavaObjectType(Reflection.getOrCreateKotlinClass(int.class)));
        assertSame(Boolean.class, JvmClassMappingKtKt.getJavaObjectType(Reflection.getOrCreateKotlinClass(boolean.class)));
        assertSame(String.class, JvmClassMappingKtKt.getJavaObjectType(Reflection.getOrCreateKotlinClass(String.class)));
        // javaClass keeps the primitive as it is
        assertSame(int.class, JvmClassMappingKtKt.getJavaClass(Reflection.getOrCreateKotlinClass(int.class)));
    }

    @Test
    public void waterMarkTokensCarryTheModelType() {
        List<TypeToken<WaterMarkInfo>> tokens = Arrays.asList(new FallbackWaterMarkTypeToken(), new GsonWaterMarkTypeToken(),
                new LegacyWaterMarkTypeToken(), new Test5WaterMarkTokenA(), new Test5WaterMarkTokenE(),
                new WaterMarkInfoType(), new WaterMarkInfoTypeToken());
        for (TypeToken<WaterMarkInfo> token : tokens) {
            assertSame(WaterMarkInfo.class, token.getType());
            Object parsed = new Gson().fromJson("{}", token.getType());
            assertSame(WaterMarkInfo.class, parsed.getClass());
        }
    }

    @Test
    public void shareFileTypeFollowsFileOrigin() {
        Gson gson = new Gson();
        assertEquals(ShareFileConfig.TYPE_YZJ, ShareFileConfig.getDocFileType(gson.fromJson("{\"fileId\":\"f1\"}", KdFileInfo.class)));
        assertEquals(ShareFileConfig.TYPE_YUN_PAN, ShareFileConfig.getDocFileType(gson.fromJson("{\"fileId\":\"f1\",\"tpFileId\":\"t1\"}", KdFileInfo.class)));
        assertEquals(ShareFileConfig.TYPE_YUN_PAN, ShareFileConfig.getDocFileType(gson.fromJson("{\"yunFile\":true}", KdFileInfo.class)));
        assertEquals(ShareFileConfig.TYPE_THIRD, ShareFileConfig.getDocFileType(gson.fromJson("{}", KdFileInfo.class)));
        assertEquals(ShareFileConfig.TYPE_THIRD, ShareFileConfig.getDocFileType(null));
        ShareFileConfig config = ShareFileConfig.withParams(true, null, 2);
        assertFalse(config.isDownloadAllowed());
        assertTrue(ShareFileConfig.getDefault().isDownloadAllowed());
    }

    @Test
    public void stringExtensionsNormaliseIdsAndNames() {
        assertEquals("", StringExtKtKt.toEmptyIfNull("NULL"));
        assertEquals(" ", StringExtKtKt.toEmptyIfNull(" "));
        assertNull(StringExtKtKt.nullIfInvalid(" "));
        assertEquals("photo", StringExtKtKt.stripTrailingExtension("photo.jpg"));
        assertEquals("a.jpeg", StringExtKtKt.stripTrailingExtension("a.jpeg"));
        assertEquals("u1", StringExtKtKt.removeOuterEnding("u1_ext"));
        Me.get().userId = "u1";
        assertTrue(StringExtKtKt.isCurrentUser("u1_ext"));
        assertFalse(StringExtKtKt.isCurrentUser("u2_ext"));
    }
}
