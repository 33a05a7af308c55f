package com.jalsalia.mobile.android.brandmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalsalia.mobile.android.brandmap.exception.BrandSaleException;
import com.jalsalia.mobile.android.brandmap.host.AppHost;
import com.jalsalia.mobile.android.brandmap.model.BrandShop;
import com.jalsalia.mobile.android.brandmap.model.BrandShopDetail;
import com.jalsalia.mobile.android.brandmap.params.ActivitiesParam;
import com.jalsalia.mobile.android.brandmap.params.BrandIdParam;
import com.jalsalia.mobile.android.brandmap.params.BrandSaleParam;
import com.jalsalia.mobile.android.brandmap.params.BrandShopParam;
import com.jalsalia.mobile.android.brandmap.params.HomeBrandParam;
import com.jalsalia.mobile.android.brandmap.params.IdParam;
import com.jalsalia.mobile.android.brandmap.params.MallIdParam;
import com.jalsalia.mobile.android.brandmap.params.ModifyShopParam;
import com.jalsalia.mobile.android.brandmap.params.ShopIdParam;
import com.jalsalia.mobile.android.brandmap.params.ZanBrandParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;

import java.util.List;

import org.junit.Test;

/** The calls that no screen makes. Several params and models have no fields (no screen sets or reads them). */
public class ServiceCallsTest extends AppTestBase {

	@Test
	public void eachCallReturnsTheServersAnswerForItsParams() throws Exception {
		BrandShopParam shops = new BrandShopParam();
		shops.setCity("010");
		shops.setBrand_id("1");
		List<BrandShop> list = RequsetDataService.getBrandShopList(shops);
		assertEquals(2, list.size());
		assertEquals("安步王府井店", list.get(0).getName());
		// On the server, activity_type is the type of the shop activity running now for that shop,
		// 0 when there is none.
		assertEquals(2, list.get(0).getActivity_type());
		assertEquals("安步西单店", list.get(1).getName());

		ShopIdParam shop = new ShopIdParam();
		shop.setShop_id("104");
		BrandShopDetail detail = RequsetDataService.getShopDetail(shop);
		assertEquals("晨星三里屯店", detail.getName());
		assertEquals("010-64170004", detail.getTelephone());
		assertEquals("39.9334", detail.getPos_x());

		MallIdParam mall = new MallIdParam();
		mall.setMall_id("1");
		assertNotNull(RequsetDataService.getMallDetail(mall));
		IdParam offline = new IdParam();
		offline.setId("5001");
		assertNotNull(RequsetDataService.getShopActivityDetail(offline));
		assertEquals(3, RequsetDataService.getRecommandBrandList(new HomeBrandParam()).size());
		assertEquals(4, RequsetDataService.getBrandTm(new BrandSaleParam()).size());

		// Without fields these params send no device, brand or shop: the server answers for none.
		assertEquals("", RequsetDataService.getBrandSubscribeList(new BrandIdParam()));
		// The server answers result 0 when the device token is empty or the brand is not found,
		// and the call turns that into false.
		assertFalse(RequsetDataService.zanBrand(new ZanBrandParam()));
		assertFalse(RequsetDataService.shopinfoErrorSubmit(new ModifyShopParam()));
		// shopinfoErrorSubmit records a report only for a known shop id, so the refused one above
		// leaves the list empty.
		assertTrue(AppHost.api.shopReports().isEmpty());
		try {
			// An empty id matches nothing on the server, whose not-found failure carries the
			// message checked below.
			RequsetDataService.getMallDetail(new ActivitiesParam());
			fail();
		} catch (BrandSaleException e) {
			assertEquals("门店不存在", e.getMessage());
		}
	}
}
